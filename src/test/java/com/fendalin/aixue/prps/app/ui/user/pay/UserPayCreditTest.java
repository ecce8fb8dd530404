package com.fendalin.aixue.prps.app.ui.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.ChildBaseInfo;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J19: top up a child's credit through the billing stand-in. */
public class UserPayCreditTest extends AppTestBase {

    @Test
    public void topUpIsPaidThroughBillingAndUnpaidLeavesTheCredit() {
        MyChilder children = openMyChilder();
        children.findViewById(R.id.relative_child_baseinfo).performClick();
        ChildBaseInfo info = startedFrom(children, ChildBaseInfo.class);
        info.findViewById(R.id.btn_buy_credit).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(UserPayCredit.class.getName(), intent.getComponent().getClassName());
        assertEquals("200001", intent.getStringExtra("uid"));
        assertEquals("C-0001", intent.getStringExtra("uguid"));
        assertEquals("", intent.getStringExtra("phone"));
        UserPayCredit pay = Robolectric.buildActivity(UserPayCredit.class, intent).setup().get();
        assertTrue(texts(pay).contains("200001"));

        pay.findViewById(R.id.radio_credit_02).performClick();
        assertEquals("充值金额：50元", ((TextView) pay.findViewById(R.id.tv_show_money)).getText().toString());
        pay.findViewById(R.id.btn_pay_next).performClick();
        waitFor(() -> pay.findViewById(R.id.btn_pay_next).isEnabled());
        assertEquals("支付已取消！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("120", server.store().child("C-0001").getString("credit"));

        PayTask.setNextResultPaid(true);
        pay.findViewById(R.id.btn_pay_next).performClick();
        waitFor(pay::isFinishing);
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(pay.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS".equals(i.getAction())));
    }
}

package com.fendalin.aixue.prps.app.ui.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.ChildBaseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Top up a child's credit through the billing stand-in. */
public class UserPayCreditTest extends AppTestBase {

    @Test
    public void topUpIsPaidThroughBillingAndUnpaidLeavesTheCredit() {
        ChildBaseInfo info = open(openMyChilder(false), R.id.relative_child_baseinfo, ChildBaseInfo.class);
        UserPayCredit pay = open(info, R.id.btn_buy_credit, UserPayCredit.class);
        Intent extras = pay.getIntent();
        assertEquals("200001 C-0001 ", extras.getStringExtra("uid") + " " + extras.getStringExtra("uguid") + " " + extras.getStringExtra("phone"));
        assertTrue(texts(pay).contains("200001"));

        pay.findViewById(R.id.radio_credit_02).performClick();
        assertEquals("充值金额：50元", text(pay, R.id.tv_show_money));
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

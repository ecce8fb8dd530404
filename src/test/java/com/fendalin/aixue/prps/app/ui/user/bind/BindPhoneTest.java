package com.fendalin.aixue.prps.app.ui.user.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.fendalin.aixue.prps.app.ui.dialog.AddChildWay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A guest binds a phone from the children tab's prompt, in three steps. */
public class BindPhoneTest extends AppTestBase {

    private static void next(BindPhone bind, int field, String text, String toast) {
        ((EditText) bind.findViewById(field)).setText(text);
        bind.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    private static void waitStep(BindPhone bind, String step) {
        waitFor(() -> step.equals(((TextView) bind.findViewById(R.id.dialog_right_title)).getText().toString()));
    }

    @Test
    public void aGuestBindsAPhoneInThreeSteps() {
        newDevice();
        MyChilder a = Robolectric.buildActivity(MyChilder.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("当前没有孩子！"));
        AppContext app = AppContext.getInstance();
        String guid = app.getLoginGuid();
        a.findViewById(R.id.relative_first_child).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_alert_dialog_button3).performClick();
        BindPhone bind = (BindPhone) ShadowDialog.getLatestDialog();
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        ((EditText) bind.findViewById(R.id.edit_register_phone)).setText(phone);
        bind.findViewById(R.id.btn_next).performClick();
        waitStep(bind, "2/3");
        String captcha = server.lastCaptcha(phone);
        next(bind, R.id.editText_input_verifycode, captcha.equals("000000") ? "111111" : "000000", "验证码填写错误!");
        assertEquals("2/3", ((TextView) bind.findViewById(R.id.dialog_right_title)).getText().toString());
        ((EditText) bind.findViewById(R.id.editText_input_verifycode)).setText(captcha);
        bind.findViewById(R.id.btn_next).performClick();
        waitStep(bind, "3/3");
        next(bind, R.id.edit_input_password_01, "", "请输入密码");
        next(bind, R.id.edit_input_password_01, "12345", "密码不能小于6位");
        ((EditText) bind.findViewById(R.id.edit_input_password_02)).setText("654321");
        next(bind, R.id.edit_input_password_01, "654321", "亲，绑定手机号成功啦！");
        assertFalse(bind.isShowing());
        assertEquals(phone, server.store().parent(guid).getString("uphone"));
        assertEquals("654321", server.store().parent(guid).getString("psw"));
        assertTrue(app.isBindPhone());
        a.findViewById(R.id.relative_first_child).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddChildWay);
    }
}

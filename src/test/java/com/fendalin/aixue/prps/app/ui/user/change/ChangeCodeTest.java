package com.fendalin.aixue.prps.app.ui.user.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ViewFlipper;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.user.UserSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The password is reset in three steps, for an account of this test's own. */
public class ChangeCodeTest extends AppTestBase {

    private static final String PHONE = "13900000038";

    private int login(String psw) {
        return call("sso/user/login", "uname", PHONE, "psw", psw, "type", "2").getIntValue("code");
    }

    @Test
    public void passwordIsResetInThreeStepsAndAWrongCaptchaRefused() {
        // a guest that binds the phone (BindPhone's requests) with the password "oldpass"; the app stays logged out
        String guest = call("sso/user/deviceLogin", "deviceid", "test-reset").getJSONObject("data").getString("uguid");
        call("sso/user/registerCaptcha", "phone", PHONE, "type", "2");
        call("sso/user/checkCaptcha", "phone", PHONE, "captcha", server.lastCaptcha(PHONE));
        call("sso/user/update", "uguid", guest, "phone", PHONE, "newpsw", "oldpass");

        UserSetting s = Robolectric.buildActivity(UserSetting.class).setup().get();
        s.findViewById(R.id.relativeLayout_modify).performClick();
        ChangeCode dialog = (ChangeCode) ShadowDialog.getLatestDialog();
        ViewFlipper steps = dialog.findViewById(R.id.reg_vf_viewflipper);
        ((EditText) dialog.findViewById(R.id.edit_register_phone)).setText(PHONE);
        dialog.findViewById(R.id.btn_next).performClick();
        waitFor(() -> steps.getDisplayedChild() == 1);

        EditText captcha = dialog.findViewById(R.id.editText_input_verifycode);
        String right = server.lastCaptcha(PHONE);
        captcha.setText(right.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "验证码填写错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, steps.getDisplayedChild());
        captcha.setText(right);
        dialog.findViewById(R.id.btn_next).performClick();
        waitFor(() -> steps.getDisplayedChild() == 2);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/sso/user/checkCaptcha") && l.contains("\"type\":\"201\"")
                && l.contains(right) && l.endsWith("{\"code\":200}")));

        ((EditText) dialog.findViewById(R.id.edit_input_password_01)).setText("newpass");
        ((EditText) dialog.findViewById(R.id.edit_input_password_02)).setText("newpass");
        dialog.findViewById(R.id.btn_next).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("亲，修改密码成功啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(200, login("newpass"));
        assertEquals(403, login("oldpass"));
    }
}

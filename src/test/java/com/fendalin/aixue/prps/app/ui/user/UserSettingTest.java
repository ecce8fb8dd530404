/*
 * Builds the settings, feedback and about activities directly and checks what each settings row
 * starts, the logout and login switch of the settings button, feedback sending, the version text
 * and the manual update check. Tests that need an account log in by device first; the feedback
 * test uses its own device id and finds its entry in the server's feedback store at the size taken
 * before sending.
 */
package com.fendalin.aixue.prps.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.ui.dialog.LoginDialog;
import com.fendalin.aixue.prps.app.ui.user.change.ChangeCode;
import com.fendalin.aixue.prps.app.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback, the about page, and the update check by hand. */
public class UserSettingTest extends AppTestBase {

    private UserSetting openSettings() {
        // Built without an intent; the rows need none.
        return Robolectric.buildActivity(UserSetting.class).setup().get();
    }

    /**
     * Clicks a row and returns the class name of the activity it started.
     */
    private String started(UserSetting s, int row) {
        s.findViewById(row).performClick();
        return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenEachItemAndTheButtonLogsOutAndIn() {
        logIn("sso/user/deviceLogin", "deviceid", "test-settings");
        UserSetting s = openSettings();
        assertEquals(AboutActivity.class.getName(), started(s, R.id.relativeLayout_about));
        assertEquals(UserFeedback.class.getName(), started(s, R.id.relativeLayout_feedback));
        s.findViewById(R.id.relativeLayout_recommend).performClick();
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(CommWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(Constants.SOFTWARE_REFERRAL_URL, web.getStringExtra("loader_url"));
        s.findViewById(R.id.relativeLayout_modify).performClick();
        // The modify row opens the ChangeCode dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeCode);

        Button button = s.findViewById(R.id.button_setting_logout);
        // The button's text follows the login state: the logout label while logged in, the login
        // label after logging out.
        assertEquals(s.getString(R.string.logout_button), button.getText().toString());
        button.performClick();
        assertFalse(AppContext.getInstance().isLogin());
        assertEquals(s.getString(R.string.login_button), button.getText().toString());
        // Logged out, the same button opens the login dialog, and a successful login turns its
        // text back to the logout label.
        button.performClick();
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        login.edit_user_phone.setText("13800000001");
        login.edit_user_psw.setText("123456");
        login.findViewById(R.id.btn_user_login).performClick();
        waitFor(() -> !login.isShowing());
        assertEquals(s.getString(R.string.logout_button), button.getText().toString());
    }

    @Test
    public void feedbackIsSentAndAnEmptyTextRefused() {
        UserBean user = logIn("sso/user/deviceLogin", "deviceid", "test-feedback");
        UserFeedback f = Robolectric.buildActivity(UserFeedback.class).setup().get();
        int before = server.store().feedback().size();
        f.findViewById(R.id.btn_send_feedback).performClick();
        // An empty text is refused with the hint toast.
        assertEquals(f.getString(R.string.null_feedback_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.editText_feedback)).setText("希望能看到每周的学习报告");
        ((EditText) f.findViewById(R.id.editText_contact_way)).setText("13912340040");
        f.findViewById(R.id.btn_send_feedback).performClick();
        // The screen finishes once the feedback is accepted; only then are the toast and the store
        // checked.
        waitFor(f::isFinishing);
        assertEquals("感谢您宝贵的建议，稍候我们会回复您！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.store().feedback().size());
        // The new entry sits at the old size and carries the logged-in uguid, the text and the
        // contact as entered.
        JSONObject kept = server.store().feedback().getJSONObject(before);
        assertEquals(user.getUguid(), kept.getString("uguid"));
        assertEquals("希望能看到每周的学习报告", kept.getString("content"));
        assertEquals("13912340040", kept.getString("contact"));
    }

    @Test
    public void aboutShowsTheVersion() {
        UserSetting s = openSettings();
        s.findViewById(R.id.relativeLayout_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // The about screen is built from the intent the settings row started.
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.textView_current_version)).getText().toString());
    }

    @Test
    public void updateCheckByHandSaysUpToDate() {
        UserSetting s = openSettings();
        s.findViewById(R.id.relativeLayout_update).performClick();
        // A manual check while no newer version exists ends in the up-to-date toast.
        waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }
}

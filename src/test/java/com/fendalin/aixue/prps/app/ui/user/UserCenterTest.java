/*
 * Starts the main screen, waits for a login, switches to the user-centre tab and drives its items:
 * the dialogs its rows open, the settings and gallery intents, phone login, nickname edits, avatar
 * upload, the QR code, coupons and the invite share. Tests that change account data first log in
 * with a device id of their own, so nickname, avatar and coupon changes on the server stay apart
 * from other tests. The field main keeps the hosting activity so a test can switch tabs after
 * logging out. Results are checked both on screen and in the test server's store and request log.
 */
package com.fendalin.aixue.prps.app.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.dialog.EditextDialog;
import com.fendalin.aixue.prps.app.ui.dialog.LoginDialog;
import com.fendalin.aixue.prps.app.ui.dialog.ShareDialog;
import com.fendalin.aixue.prps.app.ui.dialog.UserQrcode;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre, and the login, nickname, avatar, QR code, invite and coupons reached from it. */
public class UserCenterTest extends AppTestBase {

    private MainActivity main;

    /** The main screen on tab 2, once the device login (or a stored login) has given an account. */
    private UserCenter openUserCenter() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is clicked only once a login exists, since every test reads the logged-in user
        // from it.
        waitFor(() -> AppContext.getInstance().isLogin());
        main.findViewById(R.id.image_tab_center).performClick();
        // The tab hosts the user centre as a child activity, read back through the local activity
        // manager.
        return (UserCenter) main.getLocalActivityManager().getCurrentActivity();
    }

    /** An account of this test's own: a guest made for a device id nobody else uses. */
    private UserBean ownAccount(String deviceId) {
        return logIn("sso/user/deviceLogin", "deviceid", deviceId);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks only the type of the latest dialog, so each call must come right after the click it
     * tests.
     */
    private static void opens(Activity a, int id, Class<? extends Dialog> dialog) {
        a.findViewById(id).performClick();
        assertTrue(dialog.isInstance(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void userCentreShowsWhoIsLoggedInAndOpensEachItem() {
        UserCenter uc = openUserCenter();
        UserBean user = AppContext.getInstance().getLoginInfo();
        assertEquals(View.VISIBLE, uc.findViewById(R.id.relative_login).getVisibility());
        assertEquals(user.getNickname(), text(uc, R.id.tv_user_login_name));
        // A guest shows its uid as the account name.
        assertEquals(user.getUid(), text(uc, R.id.tv_user_account_name));
        assertEquals(View.VISIBLE, uc.findViewById(R.id.ll_rLogin_area).getVisibility()); // a guest may log in
        assertEquals(View.VISIBLE, uc.findViewById(R.id.textView_noreel).getVisibility());

        opens(uc, R.id.tv_user_login, LoginDialog.class);
        opens(uc, R.id.tv_click_update, EditextDialog.class);
        opens(uc, R.id.tv_magnify_qrcode, UserQrcode.class);
        opens(uc, R.id.linearLayout_user_invite, ShareDialog.class);
        uc.findViewById(R.id.linearLayout_setting_01).performClick();
        Intent settings = shadowOf(uc).getNextStartedActivity();
        assertEquals(UserSetting.class.getName(), settings.getComponent().getClassName());
        uc.findViewById(R.id.relative_user_face).performClick();
        // Tapping the face asks the gallery for a picture with ACTION_PICK, started for a result.
        assertEquals(Intent.ACTION_PICK, shadowOf(uc).getNextStartedActivityForResult().intent.getAction());

        // log out in the settings, come back: the user centre offers the login
        UserSetting setting = Robolectric.buildActivity(UserSetting.class, settings).setup().get();
        // Logging out in settings doesn't redraw the user centre by itself; going to the children
        // tab and back does, after which the logged-out layout shows.
        setting.findViewById(R.id.button_setting_logout).performClick();
        main.findViewById(R.id.text_tab_childer).performClick();
        main.findViewById(R.id.image_tab_center).performClick();
        assertEquals(View.VISIBLE, uc.findViewById(R.id.relative_unlogin).getVisibility());
        assertEquals(View.GONE, uc.findViewById(R.id.relative_login).getVisibility());
        opens(uc, R.id.tv_user_login_button, LoginDialog.class);
    }

    @Test
    public void loginWithPhoneAndPasswordRefusesWrongAndBlank() {
        UserCenter uc = openUserCenter();
        uc.findViewById(R.id.tv_user_login).performClick();
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        login.edit_user_phone.setText("13800000001");
        // Counts the password-login requests already logged so the two attempts below can be told
        // apart.
        long sent = server.log().stream().filter(l -> l.contains("/sso/user/login")).count();
        login.findViewById(R.id.btn_user_login).performClick(); // blank password: never sent
        login.edit_user_psw.setText("654321");
        login.findViewById(R.id.btn_user_login).performClick();
        waitForToast("登录失败！");
        // Only the wrong-password attempt reached the server: count + 1, not + 2, and the dialog
        // stays open.
        assertEquals(sent + 1, server.log().stream().filter(l -> l.contains("/sso/user/login")).count());
        assertTrue(login.isShowing());

        int before = server.log().size();
        login.edit_user_psw.setText("123456");
        login.findViewById(R.id.btn_user_login).performClick();
        waitFor(() -> !login.isShowing());
        // With the right password the dialog closes and the account becomes the parent P-0001,
        // shown by nickname and phone.
        assertEquals("P-0001", AppContext.getInstance().getLoginGuid());
        assertEquals("小明爸爸", text(uc, R.id.tv_user_login_name));
        assertEquals("13800000001", text(uc, R.id.tv_user_account_name));
        // After a phone login the login area is hidden.
        assertEquals(View.GONE, uc.findViewById(R.id.ll_rLogin_area).getVisibility());
        // the children tab reloads the parent's children
        waitFor(() -> server.log().stream().skip(before)
                .anyMatch(l -> l.contains("/prps/mana/find") && l.contains("P-0001") && l.contains("C-0001")));

        // the bound phone goes with the account at logout
        assertTrue(AppContext.getInstance().isBindPhone());
        // The logout runs in a fresh settings activity built from the intent the row started.
        uc.findViewById(R.id.linearLayout_setting_01).performClick();
        Robolectric.buildActivity(UserSetting.class, shadowOf(uc).getNextStartedActivity()).setup().get()
                .findViewById(R.id.button_setting_logout).performClick();
        assertFalse(AppContext.getInstance().isBindPhone());
    }

    @Test
    public void nicknameChangesAndTooShortOrTooLongIsRefused() {
        UserBean user = ownAccount("test-nickname");
        UserCenter uc = openUserCenter();
        uc.findViewById(R.id.tv_click_update).performClick();
        EditextDialog dialog = (EditextDialog) ShadowDialog.getLatestDialog();
        View sure = dialog.findViewById(R.id.dialog_generic_btn_button2);
        dialog.editText.setText("");
        sure.performClick();
        // Each refused name shows its own toast: empty, too short ("abc") and too long (eight
        // Chinese characters).
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        dialog.editText.setText("abc");
        sure.performClick();
        assertEquals(uc.getString(R.string.error_nickname_min), ShadowToast.getTextOfLatestToast());
        dialog.editText.setText("一二三四五六七八");
        sure.performClick();
        assertEquals(uc.getString(R.string.error_nickname_max), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // None of the refused names reached the server: the stored nickname is still the account's
        // first one.
        assertEquals(user.getNickname(), server.store().parent(user.getUguid()).getString("nickname"));

        dialog.editText.setText("大伟爸爸");
        sure.performClick();
        waitForToast("更新昵称成功！");
        assertEquals("大伟爸爸", text(uc, R.id.tv_user_login_name));
        // A valid name is shown on screen and stored on the server.
        assertEquals("大伟爸爸", server.store().parent(user.getUguid()).getString("nickname"));
    }

    @Test
    public void avatarGoesToObjectStoreAndFaceShowsIt() {
        UserBean user = ownAccount("test-avatar");
        UserCenter uc = openUserCenter();
        byte[] picture = "a picture from the gallery".getBytes();
        Uri chosen = Uri.parse("content://media/external/images/media/43");
        // Puts the picture's bytes behind the content Uri, so the screen can read them as the
        // gallery result.
        shadowOf(uc.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(picture));
        // Clicks the face, then hands the gallery request a successful result carrying the chosen
        // Uri.
        Runnable pick = () -> {
            uc.findViewById(R.id.relative_user_face).performClick();
            Intent gallery = shadowOf(uc).getNextStartedActivityForResult().intent;
            shadowOf(uc).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        };
        // while the object store answers an error, the change fails and says so
        System.setProperty("aixue.oss.url", server.baseUrl() + "none/");
        try {
            pick.run();
            waitForToast("修改头像失败！");
        } finally {
            // Restored in finally, so a failed wait doesn't leave later uploads pointed at the
            // failing path.
            System.setProperty("aixue.oss.url", server.baseUrl() + "oss/");
        }
        // The failed upload must not leave the loading dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pick.run();
        waitForToast("修改头像成功！");

        String faceurl = server.store().parent(user.getUguid()).getString("faceurl");
        String key = "user_info/image_icon/";
        // The stored face address must lie under the ax-sso-oss bucket with the
        // user_info/image_icon/ key prefix.
        assertTrue(faceurl, faceurl.startsWith(server.baseUrl() + "oss/ax-sso-oss/" + key));
        // The object at the key cut from that address must hold exactly the chosen bytes.
        assertArrayEquals(picture, server.store().object("ax-sso-oss", faceurl.substring(faceurl.indexOf(key))));
        // the face is loaded from the new picture's address
        assertEquals(faceurl, AppContext.getInstance().getLoginInfo().getFaceurl());
        String path = faceurl.substring(server.baseUrl().length());
        // The request log then has a GET of the same path answered 200, showing the new face was
        // fetched.
        waitFor(() -> server.log().contains("GET /" + path + " -> 200"));
    }

    @Test
    public void qrCodeShowsTheAccount() throws Exception {
        UserCenter uc = openUserCenter();
        uc.findViewById(R.id.tv_magnify_qrcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_show_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Reads the dialog's bitmap into ARGB pixels, and ZXing's QRCodeReader decodes them
        // through a luminance source and HybridBinarizer.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR code's text is the logged-in account's guid.
        assertEquals(AppContext.getInstance().getLoginGuid(), text);
        dialog.findViewById(R.id.linearLayout_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inviteSharesTheReferralPageAndCouponsAreListed() {
        UserBean user = ownAccount("test-coupons");
        // Gives this account one coupon of 7, which the row text below carries as 7 days.
        server.addCoupon(user.getUguid(), "FAMILY-COUPON", 7);
        UserCenter uc = openUserCenter();
        ListView coupons = uc.findViewById(R.id.listview);
        // Waits for the list to have an adapter before counting rows.
        waitFor(() -> coupons.getAdapter() != null);
        assertEquals(1, coupons.getAdapter().getCount());
        View row = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("系统赠送7天优惠卷", ((TextView) row.findViewById(R.id.textView_reel)).getText().toString());

        uc.findViewById(R.id.linearLayout_user_invite).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_platform1).performClick();
        Intent chooser = shadowOf(uc).getNextStartedActivity();
        // The share goes out through a chooser whose EXTRA_INTENT is the ACTION_SEND intent
        // carrying the referral URL in its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.SOFTWARE_REFERRAL_URL));
        // Choosing a platform also closes the share dialog.
        assertFalse(share.isShowing());
    }
}

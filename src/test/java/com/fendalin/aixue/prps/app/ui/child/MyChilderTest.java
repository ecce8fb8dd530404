/*
 * Drives the children tab activity under Robolectric against the test server that AppTestBase
 * exposes as server, checking both the screens and the requests recorded in the server log. The
 * helpers chain together: startGuest builds the activity and waits for the no-children toast,
 * login fills the app's login dialog with the seeded parent, and startParent runs both in turn.
 * Request counts are read before and after an action, so earlier log entries never affect a
 * result. Tests that bind or unbind children, or add coupons, undo the store change in finally
 * blocks so later tests see the seeded data.
 */
package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.push.PushGeTuiReceiver;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.child.learn.OutsideLearn;
import com.fendalin.aixue.prps.app.ui.dialog.AddChildWay;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.fendalin.aixue.prps.app.ui.dialog.FindChidDialog;
import com.fendalin.aixue.prps.app.ui.dialog.LoginDialog;
import com.fendalin.aixue.prps.app.ui.dialog.PayDialog;
import com.fendalin.aixue.prps.app.ui.dialog.PrivilegeDialog;
import com.fendalin.aixue.prps.app.ui.dialog.ReelPayDialog;
import com.fendalin.aixue.prps.app.ui.user.bind.BindPhone;
import com.fendalin.aixue.prps.app.ui.user.bind.CaptureActivity;
import com.fendalin.aixue.prps.app.ui.user.pay.PayActivity;
import com.fendalin.aixue.prps.app.utils.GetDeviceId;
import com.fendalin.aixue.prps.app.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The children tab: device login, push registration, children, the VIP gate, adding and unbinding a child, help. */
public class MyChilderTest extends AppTestBase {

    /**
     * Text view ids of the three child slots, indexed 0 to 2 by slot().
     */
    private static final int[] SLOTS = {R.id.first_user_name, R.id.second_user_name, R.id.third_user_name};

    /**
     * A log line counts only when it contains every fragment, so count("/prps/mana/find", guid)
     * matches only find requests carrying that guid; with no fragments every line counts.
     */
    private int count(String... parts) {
        return (int) server.log().stream().filter(l -> { for (String p : parts) if (!l.contains(p)) return false; return true; }).count();
    }

    private static String slot(Activity a, int i) {
        return ((TextView) a.findViewById(SLOTS[i])).getText().toString();
    }

    /**
     * The most recently shown dialog, whether or not it is still showing; most checks rely on each
     * click replacing it.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void waitToast(String text) {
        // showedToast matches any toast shown with this text, not just the latest one, so a toast
        // that comes after it does not hide it.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** First run: the device logs in as a guest without children. */
    private static MyChilder startGuest() {
        // setup() runs create, start and resume; the first test shows this start triggers exactly
        // one device login before the toast appears.
        MyChilder a = Robolectric.buildActivity(MyChilder.class).setup().get();
        waitToast("当前没有孩子！");
        return a;
    }

    private static MyChilder startParent() {
        return login(startGuest());
    }

    /** The seeded parent logs in through the app's login dialog; its children fill the slots. */
    private static MyChilder login(MyChilder a) {
        // The handler is bound to the main looper, the one Robolectric runs clicks and UI work on.
        UIHelper.userLogin(a, new Handler(Looper.getMainLooper()));
        LoginDialog d = (LoginDialog) dialog();
        d.edit_user_phone.setText("13800000001");
        d.edit_user_psw.setText("123456");
        d.findViewById(R.id.btn_user_login).performClick();
        // Slot 1 reads "添加孩子" or similar for the guest, so the second child's name there shows the
        // parent's children have loaded.
        waitFor(() -> "小红".equals(slot(a, 1)));
        return a;
    }

    private void unlinkChild3() {
        // Unbinds C-0003 from P-0001 straight in the server store, undoing the binding that the
        // add-child tests make without going through the app.
        server.store().call("prps/mana/dchild", JSONObject.parseObject("{uguid:'P-0001',sguid:'C-0003'}"));
    }

    @Test
    public void firstRunLogsTheDeviceInAndALaterStartIsLoggedIn() {
        // Read before the start so the assertion below counts only this test's device login.
        int logins = count("/sso/user/deviceLogin");
        MyChilder a = startGuest();
        AppContext app = AppContext.getInstance();
        String guid = app.getLoginGuid();
        assertEquals(logins + 1, count("/sso/user/deviceLogin"));
        assertTrue(guid.startsWith("G-"));
        // a later start of the process: only the stored account is left
        ReflectionHelpers.setField(app, "login", false);
        ReflectionHelpers.setField(app, "loginGuid", null);
        int finds = count("/prps/mana/find", "\"" + guid + "\"");
        // Kept so the test can prove that the loading dialog read next was newly shown by
        // MainActivity.
        Dialog firstRun = dialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = dialog(); // the latest dialog shown
        assertNotSame(firstRun, loading);
        assertEquals(a.getString(R.string.http_user_init_child_info), texts(loading.getWindow().getDecorView()).trim());
        // A new find request with the same guid proves the children were reloaded for the stored
        // account, and the closed dialog shows the answer was handled.
        waitFor(() -> count("/prps/mana/find", "\"" + guid + "\"") > finds && !loading.isShowing());
        assertEquals(guid, app.getLoginGuid());
        // Still only one more than before: the restart reused the account instead of logging in
        // again.
        assertEquals(logins + 1, count("/sso/user/deviceLogin"));
    }

    /** The first run's device login fails (a gateway answers 502): its loading dialog closes and the failure shows. */
    @Test
    public void aFailedDeviceLoginClosesItsDialog() throws Exception {
        // Gateway hits are counted first, because the wait below looks for a new one.
        int hits = count("deviceLogin -> gateway");
        try (AutoCloseable login = gateway("sso/user/deviceLogin", 502, "Bad Gateway")) {
            Robolectric.buildActivity(MyChilder.class).setup();
            waitFor(() -> count("deviceLogin -> gateway") > hits);
            // Called after the hit so that the app's handling of the 502 reply has run before the
            // dialog and toast are read.
            awaitReplies();
            assertFalse(dialog().isShowing());
            assertEquals("抱歉，发生意外！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pushClientIdReachesBindingPushForTheAccount() {
        // MainActivity is started and the login awaited first, so an account guid exists when the
        // client id arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppContext app = AppContext.getInstance();
        waitFor(app::isLogin);
        // the push service hands over its client id (action 10002) once the account is known
        String cid = "cid-" + System.nanoTime();
        // The intent names the receiver component, so it reaches PushGeTuiReceiver without
        // depending on any intent filter.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, PushGeTuiReceiver.class))
                .putExtra("action", 10002).putExtra("clientid", cid));
        // Passes only once a stored push record pairs this client id with the current account's
        // guid.
        waitFor(() -> server.store().pushes().stream().anyMatch(p -> cid.equals(((JSONObject) p).getString("deviceid"))
                && app.getLoginGuid().equals(((JSONObject) p).getString("uguid"))));
    }

    @Test
    public void aRefusedClientIdIsSentAgainOnlyAFewTimes() {
        // handed over before any account is known, so the server refuses it
        String cid = "cid-" + System.nanoTime();
        UIHelper.sendGetuiDevied(null, cid);
        // Four requests in all: the first attempt plus the repeats the app makes after each
        // refusal.
        waitFor(() -> count("/sso/user/bindingPush", cid) >= 4);
        // Idles for one second so that any further repeat has time to reach the log before the
        // count is pinned at four.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(4, count("/sso/user/bindingPush", cid));
    }

    @Test
    public void childrenFillTheSlotsAndATapMakesOneCurrent() {
        MyChilder a = startParent();
        assertEquals("添加孩子", slot(a, 2));
        // After login the first child is current, so its score and sex are on screen; the full
        // screen text is the failure message.
        assertTrue(texts(a), texts(a).contains("120分\n男\t"));
        // The task view's mPercentage is read by reflection: 60 belongs to the first child, and 45
        // below belongs to the second.
        assertEquals(60, (int) ReflectionHelpers.getField(a.findViewById(R.id.tasks_views), "mPercentage"));
        ImageView face = a.findViewById(R.id.second_user_face); // face_c2.png of the server is all #cc3366
        // The face loads from the server and that image is a single colour, so the pixel at (8, 8)
        // proves the downloaded picture was drawn rather than a placeholder.
        waitFor(() -> face.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(8, 8) == 0xFFCC3366);
        // Tapping the second slot makes that child current, which swaps the score, sex and task
        // ring over to its values.
        a.findViewById(R.id.relative_second_child).performClick();
        assertTrue(texts(a).contains("85分\n女\t"));
        assertEquals(45, (int) ReflectionHelpers.getField(a.findViewById(R.id.tasks_views), "mPercentage"));
        a.findViewById(R.id.relative_child_baseinfo).performClick();
        // The base-info row opens ChildBaseInfo for the current child, so the extra must now carry
        // C-0002 rather than C-0001.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChildBaseInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("C-0002", ((ChildBean) next.getSerializableExtra("child_info")).getUguid());
    }

    /**
     * Reaches the pay dialog through a gated item, where the privilege dialog's upgrade row leads
     * on to PayDialog. The way id then picks the payment: Alipay or a coupon.
     */
    private static void upgrade(MyChilder a, int way) {
        a.findViewById(R.id.textView_learn).performClick();
        dialog().findViewById(R.id.linearLayout_upgrade).performClick();
        assertTrue(dialog() instanceof PayDialog);
        dialog().findViewById(way).performClick();
    }

    /**
     * The coupon dialog only appears after the coupon list answers, so the test waits for it. The
     * picker's list is then found as the application's latest popup window, and its first entry is
     * chosen.
     */
    private static ReelPayDialog pickCoupon(MyChilder a) {
        upgrade(a, R.id.iv_favorable);
        waitFor(() -> dialog() instanceof ReelPayDialog && dialog().isShowing());
        ReelPayDialog reel = (ReelPayDialog) dialog();
        reel.select_reel.performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.poupuwindow_list);
        list.performItemClick(null, 0, 0);
        assertEquals("30天的优惠卷", reel.select_reel.getText().toString());
        return reel;
    }

    @Test
    public void vipItemsOfANonVipChildOfferPayingOrACoupon() {
        MyChilder a = startParent();
        // Every item gated by VIP for a non-VIP child. Each privilege dialog is dismissed before
        // the next tap, so every check sees a fresh one.
        int[] items = {R.id.textView_learn, R.id.textView_award, R.id.textView_child_location, R.id.textView_learn_chinese,
                R.id.textView_learn_math, R.id.textView_learn_english, R.id.relativeLayout_interact, R.id.textView_homework,
                R.id.textView_share, R.id.textView_ekao, R.id.relative_child_learninfo};
        for (int id : items) {
            a.findViewById(id).performClick();
            assertTrue(dialog() instanceof PrivilegeDialog);
            dialog().dismiss();
        }
        // None of the taps may have started an activity past the gate.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Alipay: the billing stand-in answers unpaid
        upgrade(a, R.id.iv_alipay);
        Intent payIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        // PayActivity is built from the captured intent, so its extras are exactly what MyChilder
        // sent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.btn_user_pay).performClick();
        waitToast("支付已取消！");
        // After the cancel toast the pay screen stays open, and the child's vip_time on the server
        // is still 0.
        assertFalse(pay.isFinishing());
        assertEquals(0, server.store().child("C-0001").getLongValue("vip_time"));
        // coupon: the account has none
        upgrade(a, R.id.iv_favorable);
        waitToast("暂时还没优惠卷！");
        // Gives the parent one 30-day coupon; the finally block redeems it in the store and sets
        // the child back to non-VIP.
        server.addCoupon("P-0001", "VIP-COUPON", 30);
        try {
            ReelPayDialog reel = pickCoupon(a);
            reel.findViewById(R.id.iv_cancel).performClick();
            // a new dialog confirmed without a pick redeems nothing
            upgrade(a, R.id.iv_favorable);
            waitFor(() -> dialog() instanceof ReelPayDialog && dialog().isShowing());
            dialog().findViewById(R.id.iv_sure).performClick();
            waitToast("使用优惠卷失败！");
            // The failed confirm spent nothing: the parent still holds exactly one coupon.
            assertEquals(1, server.store().coupons("P-0001").size());
            reel = pickCoupon(a);
            reel.findViewById(R.id.iv_sure).performClick();
            waitToast("使用优惠卷成功！");
            // mCurrChild, read by reflection, must gain a positive vip_time once the redeem answer
            // is handled. The same learn item then opens OutsideLearn instead of the gate.
            waitFor(() -> ((ChildBean) ReflectionHelpers.getField(a, "mCurrChild")).getVip_time() > 0);
            a.findViewById(R.id.textView_learn).performClick();
            assertEquals(OutsideLearn.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion failed, so other tests start again with a non-VIP
            // C-0001.
            server.store().call("sso/user/getUseVolumeExchange", JSONObject.parseObject("{sguid:'C-0001',rechargeCode:'VIP-COUPON'}"));
            server.setVip("C-0001", 0);
        }
    }

    @Test
    public void anEmptySlotAsksToBindAPhoneFirstOrOffersTheWays() {
        // newDevice gives this first run its own guest account; its empty first slot must ask for
        // a phone binding before anything else.
        newDevice();
        MyChilder a = startGuest();
        a.findViewById(R.id.relative_first_child).performClick();
        Dialog ask = dialog();
        assertTrue(ask instanceof AlertDialog);
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您还没有绑定手机，是否现在去绑定？"));
        // Button 3 confirms the question, which opens the BindPhone dialog.
        ask.findViewById(R.id.comm_alert_dialog_button3).performClick();
        assertTrue(dialog() instanceof BindPhone);
        dialog().dismiss();
        // Once the parent is logged in, an empty slot goes straight to the add-child ways instead
        // of the phone question.
        login(a).findViewById(R.id.relative_third_child).performClick();
        assertTrue(dialog() instanceof AddChildWay);
    }

    private static void find(String account, String password) {
        // Fills the account search dialog and presses its main button; an empty account or
        // password is refused with a toast.
        FindChidDialog find = (FindChidDialog) dialog();
        find.edit_account.setText(account);
        find.edit_password.setText(password);
        find.findViewById(R.id.dialog_generic_btn_button2).performClick();
    }

    private static void relate(String nickname, int relation) {
        // One button serves both steps in this order. The first press after the found nickname
        // appears leads on, then the relation index is chosen in the spinner, and a final press
        // sends the binding.
        FindChidDialog find = (FindChidDialog) dialog();
        waitFor(() -> nickname.equals(((TextView) find.findViewById(R.id.tv_show_user_name)).getText().toString()));
        find.findViewById(R.id.dialog_generic_btn_button2).performClick();
        ((Spinner) find.findViewById(R.id.spinner_relation_list)).setSelection(relation);
        waitFor(() -> true);
        find.findViewById(R.id.dialog_generic_btn_button2).performClick();
    }

    @Test
    public void aChildFoundByAccountIsBoundWithARelation() {
        MyChilder a = startParent();
        try {
            a.findViewById(R.id.relative_third_child).performClick();
            dialog().findViewById(R.id.add_child_way_01).performClick();
            // An empty password is refused at once with a toast.
            find("child03", "");
            assertEquals("账号密码不能空！", ShadowToast.getTextOfLatestToast());
            find("child03", "123456");
            relate("小刚", 1);
            waitToast("绑定成功！");
            waitFor(() -> "小刚".equals(slot(a, 2)));
            // Exactly one binding of C-0003 with relation 1 was answered with code 200, so the
            // spinner index is what the request carries.
            assertEquals(1, count("/prps/mana/binding", "\"relation\":\"1\"", "C-0003", "-> {\"code\":200}"));
            // A second search through UIHelper tries to bind the same child again, this time with
            // relation 0, which the server refuses as a duplicate.
            UIHelper.accountRelate(a);
            find("child03", "123456");
            relate("小刚", 0);
            waitToast("重复绑定，孩子已被关联！");
        } finally {
            // Unbinds C-0003 even after a failure, so the third slot is empty for the next test.
            unlinkChild3();
        }
    }

    @Test
    public void aScannedChildCodeIsBound() {
        MyChilder a = startParent();
        try {
            a.findViewById(R.id.relative_third_child).performClick();
            dialog().findViewById(R.id.add_child_way_02).performClick();
            // The scan is started for a result; the captured intent lets the test deliver results
            // back to the same request.
            ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            assertEquals("0", scan.intent.getStringExtra("type"));
            // An empty scan result is refused with a toast and binds nothing. C-0003 then binds,
            // and a second scan of it hits the duplicate refusal.
            shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", ""));
            assertEquals("不存在此二维码", ShadowToast.getTextOfLatestToast());
            shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "C-0003"));
            waitToast("绑定成功！");
            waitFor(() -> "小刚".equals(slot(a, 2)));
            shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "C-0003"));
            waitToast("重复绑定，孩子已被关联！");
        } finally {
            unlinkChild3();
        }
    }

    /** A guest whose only child is unbound: the slots empty although the login counted one child. */
    @Test
    public void aLongPressUnbindsAChild() {
        // Set up straight in the store: this new device logs in as a guest, then C-0003 is bound
        // to that guest, so the app starts with one child in slot 0.
        newDevice();
        JSONObject q = new JSONObject();
        // Uses the same combined id the app sends, so the guest made here is the account the app
        // logs in as.
        q.put("deviceid", new GetDeviceId(RuntimeEnvironment.getApplication()).getCombinedId());
        q.put("uguid", server.store().call("sso/user/deviceLogin", q).getJSONObject("data").getString("uguid"));
        q.put("sguid", "C-0003");
        server.store().call("prps/mana/binding", q);
        try {
            MyChilder a = Robolectric.buildActivity(MyChilder.class).setup().get();
            waitFor(() -> "小刚".equals(slot(a, 0)));
            // A long press on a filled slot asks whether to unbind it; button 3 confirms.
            a.findViewById(R.id.relative_first_child).performLongClick();
            Dialog ask = dialog();
            assertTrue(texts(ask.getWindow().getDecorView()).contains("你确定要解绑该小孩么？"));
            ask.findViewById(R.id.comm_alert_dialog_button3).performClick();
            waitToast("移除成功！");
            waitFor(() -> "添加孩子".equals(slot(a, 0)));
            // The store must agree with the screen that the guest has no children left.
            assertEquals(0, server.store().childrenOf(q.getString("uguid")).size());
        } finally {
            // The same query unbinds C-0003 here in case the test stopped before the unbind went
            // through.
            server.store().call("prps/mana/dchild", q);
        }
    }

    @Test
    public void helpOpensTheChildrenHelpPage() {
        // No login wait is needed: the help tap only has to start CommWebView with the help page
        // address.
        MyChilder a = Robolectric.buildActivity(MyChilder.class).setup().get();
        a.findViewById(R.id.textView_help).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(CommWebView.class.getName(), it.getComponent().getClassName());
        assertEquals("http://static.example/pages/help/children_help.html", it.getStringExtra("loader_url"));
    }
}

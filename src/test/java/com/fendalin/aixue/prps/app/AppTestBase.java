package com.fendalin.aixue.prps.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.prps.app.entity.UserBean;

import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import co.melrevo.android.http.HttpUtlis;

import stubs.server.BackEnd;

/** Starts the stand-in back end once per JVM and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackEnd server;

    @Before
    public void startBackEnd() {
        server = BackEnd.shared();
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Lets this test's requests end and their replies arrive, so that none reaches the next test. */
    @After
    public void awaitReplies() {
        waitFor(() -> requests().getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The threads of the app's HTTP client (HttpUtlis). */
    protected static ThreadPoolExecutor requests() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(HttpUtlis.class, "client"), "threadPool");
    }

    /** Wi-Fi or mobile, the other one down (Robolectric's default networks have no type names). */
    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        for (int t : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo.State state = t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, t, 0, true, state);
            ReflectionHelpers.setField(info, "mTypeName", t == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(t, info);
            if (t == type) {
                shadowOf(cm).setActiveNetworkInfo(info);
            }
        }
    }

    /** Runs the main looper until the condition holds (replies of the back end arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views under root, one a line. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** A device no test used before (its own ANDROID_ID): device login makes a new guest account for it. */
    protected static void newDevice() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "test-device-" + System.nanoTime());
    }

    /** The back end's reply to path (e.g. sso/user/login) with these fields, asked directly. */
    protected JSONObject call(String path, String... fields) {
        JSONObject q = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            q.put(fields[i], fields[i + 1]);
        }
        return server.store().call(path, q);
    }

    /** Stores as logged in the UserBean the back end answers to path (sso/user/login or sso/user/deviceLogin). */
    protected UserBean logIn(String path, String... fields) {
        UserBean user = JSON.parseObject(call(path, fields).getString("data"), UserBean.class);
        AppContext.getInstance().saveUserInfo(user);
        return user;
    }

    /**
     * The app's start for a logged-in parent: the account user/login answers is saved as
     * UIHelper.userLogin saves it, then the main screen, whose children tab (returned) loads the
     * children and makes the first current.
     */
    protected MyChilder startLoggedIn(String phone, String psw) {
        logIn("sso/user/login", "uname", phone, "psw", psw, "type", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyChilder children = (MyChilder) main.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> !children.getString(R.string.add_child_text).equals(text(children, R.id.first_user_name)));
        return children;
    }

    /**
     * Logs in the seeded parent P-0001 with the UserBean user/login answers and opens the children tab with 小明 current;
     * with vip, 小明 is VIP on the server while the tab loads him (then reset), so the gated screens open.
     */
    protected MyChilder openMyChilder(boolean vip) {
        logIn("sso/user/login", "uname", "13800000001", "psw", "123456", "type", "2");
        server.setVip("C-0001", vip ? 30 : 0);
        try {
            MyChilder children = Robolectric.buildActivity(MyChilder.class).setup().get();
            waitFor(() -> "小明".equals(text(children, R.id.first_user_name)));
            return children;
        } finally {
            server.setVip("C-0001", 0);
        }
    }

    /** Clicks the view with that id, then starts the screen the click asked for. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return started(from, type);
    }

    /** Taps the first row of the screen's list (R.id.listview), then starts the screen the tap asked for. */
    protected static <T extends Activity> T openFirst(Activity from, Class<T> type) {
        ListView rows = list(from).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        return started(from, type);
    }

    /** Starts, as the system would, the screen that from asked for last; it must be of the given class. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The adapter of a pull-to-refresh list's rows, without the list's own header and footer. */
    @SuppressWarnings("unchecked")
    protected static <T extends Adapter> T rows(PullToRefreshListView list) {
        return (T) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The list (R.id.listview) of a list screen. */
    protected static PullToRefreshListView list(Activity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.listview);
    }

    /** Row pos of a list screen, as its adapter draws it. */
    protected static View row(Activity screen, int pos) {
        return rows(list(screen)).getView(pos, null, list(screen).getRefreshableView());
    }

    /** Scrolls a pull-to-refresh list to its last row and lets it come to rest there. */
    protected static void scrollToEnd(PullToRefreshListView list) {
        ListView v = list.getRefreshableView();
        v.setSelection(v.getCount() - 1 - v.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Until closed, what stands between app and back end answers path (e.g. prps/chat/find) with this
     * HTTP status and body, as a gateway that fails may; each answer is logged like the back end's.
     */
    protected AutoCloseable gateway(String path, int status, String body) {
        com.sun.net.httpserver.HttpServer http = ReflectionHelpers.getField(server, "server");
        http.createContext("/" + path, ex -> {
            server.store().log(ex.getRequestMethod() + " /" + path + " -> gateway " + status);
            ex.sendResponseHeaders(status, body.getBytes("UTF-8").length);
            ex.getResponseBody().write(body.getBytes("UTF-8"));
            ex.close();
        });
        return () -> http.removeContext("/" + path);
    }

    /** Scrolls a pull-to-refresh list back to its top, pulls it down and lets go. */
    protected static void pullDown(PullToRefreshListView list) {
        list.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1200; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
    }
}

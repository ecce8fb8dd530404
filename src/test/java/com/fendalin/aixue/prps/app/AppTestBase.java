package com.fendalin.aixue.prps.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.prps.app.entity.UserBean;


import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
        AppContext.getInstance_2().saveUserInfo(user);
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
        waitFor(() -> ((TextView) children.findViewById(R.id.first_user_name)).getText().length() > 0);
        return children;
    }
}

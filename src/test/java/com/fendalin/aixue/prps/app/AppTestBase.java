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

import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.loopj.android.http.AsyncHttpResponseHandler;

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
        long end = System.currentTimeMillis() + 15000;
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
    /**
     * The app's start for a logged-in parent: user/login saved as UIHelper.userLogin saves it, then
     * the main screen, whose children tab (returned) loads the children and makes the first current.
     */
    protected static MyChilder startLoggedIn(String phone, String psw) {
        final boolean[] done = {false};
        ApiClient.getLoginInfo(phone, psw, "2", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                try {
                    ServerData data = JSON.parseObject(Des3.decode(result), ServerData.class);
                    AppContext.getInstance_2().saveUserInfo(JSON.parseObject(data.getData(), UserBean.class));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyChilder children = (MyChilder) main.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> ((TextView) children.findViewById(R.id.first_user_name)).getText().length() > 0);
        return children;
    }
}

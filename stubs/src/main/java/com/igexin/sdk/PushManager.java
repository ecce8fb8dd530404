// Stand-in for the Getui push SDK's PushManager (the push service).
// initialize() hands the app's push receiver a client id (action 10002) as the service would;
// stopService() stops that. Messages (action 10001) reach the receiver as broadcasts sent by tests.
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

    private static final String RECEIVER = "com.fendalin.aixue.prps.app.push.PushGeTuiReceiver";
    private static final String PREFS = "getui_stub";

    private static PushManager instance;

    private boolean running = false;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        final Context app = context.getApplicationContext();
        running = true;
        // 像推送服务一样稍后送达 clientid；其间 stopService 则不再送
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(app.getPackageName(), RECEIVER));
                intent.putExtra("action", 10002);
                intent.putExtra("clientid", clientId(app));
                app.sendBroadcast(intent);
            }
        });
    }

    public void stopService(Context context) {
        running = false;
    }

    // 每台设备一个 clientid，第一次生成后保存在 getui_stub 里
    private static String clientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        return cid;
    }
}

/*
 * Keeps a static stack of the activities that callers add, and finishes all of them on AppExit.
 * The stack is created lazily on the first add. Entries stay in it until AppExit clears it.
 */
package co.melrevo.android.libs;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：用于退出程序
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * A lazy singleton without synchronization. The stack itself is static, so its state is shared
     * whichever instance is used.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Duplicates are skipped, so adding the same activity twice leaves a single entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 退出应用程序：结束栈中所有 Activity（进程由调用者决定是否结束）
     */
    public void AppExit(Context context) {
        if (activityStack == null) {
            return;
        }
        // 先复制再清空，onDestroy 里再次调用时不会重复处理
        List<Activity> list = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : list) {
            // Null entries and activities that are already finishing are skipped, so finish is
            // called at most once per entry in this loop.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

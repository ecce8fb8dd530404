/*
 * Debug-only log wrappers: each call reaches android.util.Log only while util.DEBUG is true, so
 * nothing is logged otherwise.
 */
package co.melrevo.android.common;

import android.util.Log;

import co.melrevo.android.libs.util;

/**
 * 日志输出（只在调试时打印）
 * 直接使用 android.util.Log：FileUtils 的静态块在 ContextUtil.onCreate 里就会调用，不能经过 LogUtils
 */
public class L {

    public static void d(String tag, String msg) {
        if (util.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (util.DEBUG) {
            Log.e(tag, msg);
        }
    }
}

/*
 * Thin wrappers over android.util.Log, one per log level, each gated by the LOG_ENABLE constant.
 */
package com.syrira.common.tools;

import android.util.Log;

/**
 * <pre>
 *     desc   : 日志操作全部用这个工具类，方便日常关闭日志
 * </pre>
 */
@Deprecated
public class LogUtils {

    //日志开关
    private static final boolean LOG_ENABLE = false;

    /**
     * LOG_ENABLE is a compile-time false constant, so every method here returns without logging.
     * Setting it to true enables all five levels at once.
     */
    public static void d(String tag, String message) {
        if (LOG_ENABLE) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (LOG_ENABLE) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (LOG_ENABLE) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (LOG_ENABLE) {
            Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (LOG_ENABLE) {
            Log.w(tag, message);
        }
    }
}

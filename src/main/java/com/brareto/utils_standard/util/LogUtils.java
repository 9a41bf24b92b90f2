/*
 * Writes log messages under one fixed tag through the common library's LogUtils: log and debug go
 * out at debug level, i and info at info level, e and logError at error level.
 */
package com.brareto.utils_standard.util;

/** The modules' log (through the app's LogUtils). */
public final class LogUtils {
    /**
     * One tag for every message, so the modules' output can be filtered together.
     */
    private static final String TAG = "Brareto";

    private LogUtils() {
    }

    public static void log(String msg) {
        com.syrira.common.utils.util.LogUtils.d(TAG, msg);
    }

    public static void i(String msg) {
        com.syrira.common.utils.util.LogUtils.i(TAG, msg);
    }

    public static void info(String msg) {
        com.syrira.common.utils.util.LogUtils.i(TAG, msg);
    }

    public static void debug(String msg) {
        com.syrira.common.utils.util.LogUtils.d(TAG, msg);
    }

    public static void e(String msg) {
        com.syrira.common.utils.util.LogUtils.e(TAG, msg);
    }

    public static void logError(String msg) {
        com.syrira.common.utils.util.LogUtils.e(TAG, msg);
    }
}

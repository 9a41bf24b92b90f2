/*
 * Debug and error logging through LogUtils. The one-argument methods use the fixed tag, while
 * log(tag, msg) takes its own.
 */
package com.brareto.magic_common.common.utils.util;

import com.syrira.common.utils.util.LogUtils;

public final class LogUtil {
    private static final String TAG = "magic";

    private LogUtil() {
    }

    public static void log(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String msg) {
        LogUtils.e(TAG, msg);
    }
}

package com.alibaba.sdk.android.oss.common;

import android.util.Log;

/**
 * Stand-in for Aliyun OSS's OSSLog (com.alibaba.sdk.android.oss.common): the SDK's log, written to
 * Android's log once enabled.
 */
public class OSSLog {

    private static final String TAG = "OSS-Android-SDK";
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}

package com.app.hubert.guide.util;

import android.util.Log;

/** Stand-in for NewbieGuide's LogUtil: a debug line in the log under the guide's tag. */
public class LogUtil {
    private static final String TAG = "NewbieGuide";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

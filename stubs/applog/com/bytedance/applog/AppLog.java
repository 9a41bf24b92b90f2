package com.bytedance.applog;

import android.content.Context;

/**
 * Stand-in for ByteDance's AppLog (com.bytedance.applog). No analytics service is reached from
 * here: page pauses and resumes are accepted and nothing is recorded or sent.
 */
public class AppLog {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

package com.chillingvan.canvasgl.util;

import android.util.Log;

/** Stand-in for CanvasGL's Loggers (com.chillingvan.canvasgl, not served): a debug log line. */
public class Loggers {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

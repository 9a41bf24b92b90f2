/*
 * Static logging that writes each message to Logcat under one tag. Once init has created a
 * handler, each message is also posted as message 604, with the level in arg1 and the text in obj.
 * Only debug output can be switched off, with setDebugEnable; the other levels always log.
 */
package com.brarilio.segment.box;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Utilities for log.
 */

public class TLAPILog {
    /**
     * These values equal the android.util.Log priority constants VERBOSE through ERROR and are the
     * levels placed in arg1.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    static FrameConverter2 logOutListener;
    private static String tag = "SegmentBoxSDK";
    private static boolean debugEnabled = true;
    /**
     * Null until init runs, so messages logged before then reach Logcat only.
     */
    private static LogHandler handler = null;

    private static void sendLogMessage(int level, String message) {
        if (handler != null) {
            Message msg = handler.obtainMessage(604);
            msg.arg1 = level;
            msg.obj = message;
            handler.sendMessage(msg);
        }

    }

    public static void d(String info) {
        if (debugEnabled) {
            Log.d(tag, info);
            if (handler != null) {
                sendLogMessage(3, info);
            }
        }
    }

    public static void e(String error) {
        Log.e(tag, error);
        if (handler != null) {
            sendLogMessage(6, error);
        }

    }

    public static void e(String error, Throwable throwable) {
        Log.e(tag, error, throwable);
        if (handler != null) {
            // The stack trace is appended to the text, so whatever receives the message gets it in
            // the string.
            sendLogMessage(6, error + "\n" + Log.getStackTraceString(throwable));
        }

    }

    public static void exception(String error) {
        Log.e(tag, error);
        if (handler != null) {
            sendLogMessage(6, error);
        }

    }

    public static void i(String info) {
        Log.i(tag, info);
        if (handler != null) {
            sendLogMessage(4, info);
        }

    }

    public static void init() {
        Looper looper;
        // Prefers the calling thread's Looper and falls back to the main one.
        if ((looper = Looper.myLooper()) != null) {
            handler = new LogHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new LogHandler(looper);
        } else {
            e("Unable to obtain the thread Looper, may not be able to send listener;");
            handler = null;
        }

    }

    public static void printGifCacheInfo() {
        // Written straight to Logcat, bypassing both the debug switch and the handler.
        Log.e(tag, "gifFrame use new Cache...");
    }

    public static void setDebugEnable(boolean enable) {
        debugEnabled = enable;
    }

    public static void setLogOutListener(FrameConverter2 logOutListener) {
        TLAPILog.logOutListener = logOutListener;
    }

    public static void w(String msg) {
        Log.w(tag, msg);
        if (handler != null) {
            sendLogMessage(5, msg);
        }

    }

    public static void warningCopyFile() {
        w("video codec parse error.pixel format is null. preProcess to usedCopyFile");
    }
}

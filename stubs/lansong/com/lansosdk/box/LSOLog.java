package com.lansosdk.box;

import android.util.Log;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's log, to Android's log under the tag LanSongSDK. */
public class LSOLog {
    private static final String TAG = "LanSongSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}

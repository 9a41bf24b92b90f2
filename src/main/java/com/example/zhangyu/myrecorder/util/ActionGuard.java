package com.example.zhangyu.myrecorder.util;

import android.os.SystemClock;

/**
 * Thins out a stream of user actions such as scroll events: a call within 100 ms of the last
 * one let through is blocked.
 */
public class ActionGuard {
    private static final long MIN_GAP_MS = 100;
    private static long lastPassed;

    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPassed < MIN_GAP_MS) {
            return true;
        }
        lastPassed = now;
        return false;
    }
}

package com.brareto.utils_standard.util;

import android.os.SystemClock;

public final class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    private ClickUtils() {
    }

    /** True when the last click was less than half a second ago (the click is then ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL;
        if (!fast) lastClick = now;
        return fast;
    }
}

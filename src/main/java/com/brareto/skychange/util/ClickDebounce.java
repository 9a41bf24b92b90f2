/*
 * Rejects a click that comes within two seconds of the last accepted one, using one static
 * timestamp shared by all callers.
 */
package com.brareto.skychange.util;

public class ClickDebounce {
    // the click time is only recorded when the click is accepted
    public static boolean isFastClick() {
        boolean isFastClick = false;

        final long currentTime = System.currentTimeMillis();

        // Example: accepted at 10000 ms, a click at 11500 is fast and leaves the timestamp, so one
        // at 12000 is accepted.
        if ((currentTime - ClickDebounce.lastClickTime) < ClickDebounce.MIN_CLICK_DELAY_DURATION) {
            isFastClick = true;
        } else {
            ClickDebounce.lastClickTime = currentTime;
        }

        return isFastClick;
    }

    /**
     * Starts at zero, so the first click is always accepted.
     */
    private static long lastClickTime;

    private static final long MIN_CLICK_DELAY_DURATION = 2000;
}

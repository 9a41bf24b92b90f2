/*
 * Forwards the seconds-to-clock-text conversion to TimeUtils2.
 */
package com.syrira.common.utils.util;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static String convertSecondsToTime(long seconds) {
        return TimeUtils2.convertSecondsToTime(seconds);
    }
}

/*
 * Formats a count of seconds as zero-padded minutes and seconds.
 */
package com.example.zhangyu.myrecorder.util;

import java.util.Locale;

public class TimeFormatUtils {
    /** Seconds as mm:ss, e.g. 75 as 01:15. */
    public static String formatTime(int seconds) {
        // Minutes are not capped at 59: 3700 seconds gives 61:40.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

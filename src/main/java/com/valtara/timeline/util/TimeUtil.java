package com.valtara.timeline.util;

import java.util.Locale;

/**
 * Durations as shown in the lists.
 */
public class TimeUtil {
    /**
     * "mm:ss", or "h:mm:ss" from one hour on; 75 gives "01:15".
     */
    public static String secToTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}

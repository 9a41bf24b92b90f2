/*
 * Formats milliseconds as a two-digit minutes:seconds clock string.
 */
package com.brareto.animation_video.utils;

public class TimeFormatter {

    // mm:ss, minutes capped at 99
    public static String formatTime(long duration) {
        String volume;
        int minutes = (int) (duration / 1000) / 60;
        if (minutes > 99)
            minutes = 99;
        // 125000 ms gives "02:05", while 6005000 ms is 100 minutes, capped to "99:05".
        int seconds = (int) (duration / 1000) % 60;
        volume = (minutes < 10 ? "0" : "") + minutes + ":" +
                (seconds < 10 ? "0" : "") + seconds;
        return volume;
    }
}

package com.syriRa.VCore.activity.edit.widget.recorder.util;

import java.util.Locale;

/**
 * Play times of the music and sound lists.
 */
public class TimeFormat {

    /**
     * Seconds as "mm:ss", e.g. 65 gives "01:05"; negative values count as 0.
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

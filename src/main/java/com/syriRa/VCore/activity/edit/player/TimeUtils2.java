/*
 * Formats a millisecond count as clock text: MM:SS under an hour, H:MM:SS from an hour up, and
 * "--:--" for negative input.
 */
package com.syriRa.VCore.activity.edit.player;

import java.util.Formatter;
import java.util.Locale;

/**
 * @desc: 把毫秒转换为 00:00:00 格式的工具类
 */
public class TimeUtils2 {

    public static String formatTime(long milliSecond) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (milliSecond < 0) {
            return "--:--";
        }

        // Example: 3,725,000 ms gives 5 s, 2 min and 1 h, so "1:02:05"; the modulo by 86,400,000
        // drops whole days.
        long secondStill = milliSecond % 60000 / 1000;
        long minuteStill = milliSecond % 3600000 / 60000;
        long hourStill = milliSecond % 86400000 / 3600000;

        mFormatBuilder.setLength(0);
        return hourStill > 0 ?
                mFormatter.format("%d:%02d:%02d", hourStill, minuteStill, secondStill).toString()
                : mFormatter.format("%02d:%02d", minuteStill, secondStill).toString();
    }

}

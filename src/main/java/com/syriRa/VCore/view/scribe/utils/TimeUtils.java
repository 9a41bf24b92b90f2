/*
 * Formats a count of seconds as a zero-padded clock string, with an hours field only when hours is
 * positive.
 */
package com.syriRa.VCore.view.scribe.utils;

public class TimeUtils {
    /**
     * Example: 3725 gives 1 h, 2 min, 5 s, so "01:02:05"; 125 gives "02:05".
     */
    public static String secondToTime(long second) {
        long hours = second / 3600; // 转换小时数
        second = second % 3600; // 剩余秒数
        long minutes = second / 60; // 转换分钟
        second = second % 60; // 剩余秒数
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(second);
        } else {
            return unitFormat(minutes) + ":" + unitFormat(second);
        }
    }

    private static String unitFormat(long i) {
        String retStr;
        // Values of 10 or more, and negative values, are printed without padding.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

}

package com.valtara.timeline.refactor.utils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 时间单位转换
 */
public class TimeUtils {
    private TimeUtils() {
    }

    /**
     * time in millisec. to second-length-xxx
     *
     * @param timeInMillisec xxx13
     * @return xxs
     */
    public static String formatSecondLength(long timeInMillisec) {
        // Up to two decimals with trailing zeros dropped: 1500 gives "1.5s", 1234 gives "1.23s", 0
        // gives "0s".
        DecimalFormat decimalFormat = new DecimalFormat("##.##'s'");
        return decimalFormat.format((float) timeInMillisec / (float) 1000);
    }

    /**
     * time in millisec. to second-length-xxx
     *
     * @param timeInMillisec xxx11
     * @return xxs
     */
    public static String formatSecondLengthOneBit(long timeInMillisec) {
        DecimalFormat decimalFormat = new DecimalFormat("##.#'s'");
        return decimalFormat.format((float) timeInMillisec / (float) 1000);
    }

    /**
     * Formatted timestamp in MM:ss format
     *
     * @param timestamp xxx19(timestamp in microseconds)
     * @return MM:ss (01:26)
     */
    public static String formatTime(long timestamp) {
        // Truncates to whole seconds. Minutes are not capped: 86,000,000 gives "01:26", and
        // 3,600,000,000 gives "60:00".
        int totalSecond = (int) (timestamp / 1000000);
        int MM = totalSecond / 60;
        int ss = totalSecond % 60;
        return String.format(Locale.getDefault(), "%s%s:%s%s",
                MM < 10 ? "0" : "", MM,
                ss < 10 ? "0" : "", ss);
    }
}

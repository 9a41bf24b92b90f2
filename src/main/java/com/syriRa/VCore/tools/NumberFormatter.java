package com.syriRa.VCore.tools;

import android.text.TextUtils;

/**
 * Checks and conversions of numbers that come as text.
 */
public class NumberFormatter {

    public static boolean isOdd(int value) {
        return value % 2 != 0;
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && text.matches("-?\\d+(\\.\\d+)?");
    }

    public static float toFloat(String text, float defaultValue) {
        if (!isNumeric(text)) {
            return defaultValue;
        }
        return Float.parseFloat(text);
    }

    /**
     * A count for display: below 10000 as it is, above as "1.2w".
     */
    public static String format(String count, int decimals) {
        if (!isNumeric(count)) {
            return count == null ? "0" : count;
        }
        double value = Double.parseDouble(count);
        if (value < 10000) {
            return String.valueOf((long) value);
        }
        return String.format("%." + decimals + "fw", value / 10000);
    }

    /**
     * Text for a text layer: null as empty, line breaks kept.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.replace("\r\n", "\n");
    }
}

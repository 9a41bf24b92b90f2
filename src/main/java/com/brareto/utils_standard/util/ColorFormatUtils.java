package com.brareto.utils_standard.util;

public final class ColorFormatUtils {
    private ColorFormatUtils() {
    }

    /** The colour as "#AARRGGBB", which Color.parseColor reads back. */
    public static String toHex(int color) {
        return String.format("#%08X", color);
    }
}

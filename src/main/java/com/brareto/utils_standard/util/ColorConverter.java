/*
 * Turns a colour int into hex text through ColorFormatUtils.toHex, so both give the same format.
 */
package com.brareto.utils_standard.util;

public final class ColorConverter {
    private ColorConverter() {
    }

    /** 0xFF00FF00 gives "#FF00FF00". */
    public static String toColorString(int color) {
        return ColorFormatUtils.toHex(color);
    }
}

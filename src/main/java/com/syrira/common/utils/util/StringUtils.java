/*
 * Forwards the emptiness and whitespace checks to StringUtils2, so both classes always give the
 * same answers.
 */
package com.syrira.common.utils.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isSpace(String s) {
        return StringUtils2.isSpace(s);
    }
}

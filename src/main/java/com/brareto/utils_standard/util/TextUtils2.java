/*
 * Static null and emptiness checks that need no Android classes; isEmpty treats null and
 * zero-length text alike.
 */
package com.brareto.utils_standard.util;

public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }
}

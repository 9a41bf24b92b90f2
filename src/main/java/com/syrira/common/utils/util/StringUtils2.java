package com.syrira.common.utils.util;

public class StringUtils2 {
    protected StringUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null and for text of whitespace only. */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    /** The text, or the default when the text is null or empty. */
    public static String default2Length0(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }
}

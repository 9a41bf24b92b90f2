package com.brareto.wechat_moments.utils;

public class StringUtils2 {
    /** True for null, an empty string or one of blanks only. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}

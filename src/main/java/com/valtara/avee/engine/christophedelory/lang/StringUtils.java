package com.valtara.avee.engine.christophedelory.lang;

/** String helpers of the playlist model. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Trims the string; null, or nothing left after trimming, gives null. */
    public static String normalize(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}

package com.syrira.common.utils.util;

import java.io.UnsupportedEncodingException;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    /** The text's bytes in the named charset; an unknown charset gives the platform's default. */
    public static byte[] string2Bytes(String string, String charsetName) {
        if (string == null) return null;
        try {
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return string.getBytes();
        }
    }

    /** The bytes as hex text, upper or lower case. */
    public static String bytes2HexString(byte[] bytes, boolean isUpperCase) {
        return com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes, isUpperCase);
    }
}

package com.syrira.common.utils.util;

import java.io.File;

/** Digests as upper-case hex text (hands on to utilcode's EncryptUtils). */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data);
    }

    /** MD5 of the data followed by the salt. */
    public static String encryptMD5ToString(String data, String salt) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data, salt);
    }

    public static byte[] encryptMD5(byte[] data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5(data);
    }

    public static String encryptSHA1ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptSHA1ToString(data);
    }

    /** The file's MD5 as hex text; empty when the file cannot be read. */
    public static String encryptMD5File(File file) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5File2String(file);
    }
}

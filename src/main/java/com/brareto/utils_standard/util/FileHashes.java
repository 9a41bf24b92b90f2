/*
 * Computes MD5 digests of strings and files and renders them as lower-case hex; md5OfPath and
 * getFileMd5 both reach md5OfFile, which streams the file in 64 KB blocks so it is never held
 * whole in memory.
 */
package com.brareto.utils_standard.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex; a file that cannot be read gives null. */
public final class FileHashes {
    private FileHashes() {
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        // Masking with 0xff turns the signed byte into 0 to 255, so each byte gives exactly two
        // hex digits; the byte -1 gives "ff", not a negative number.
        for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it becomes an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String md5OfFile(File file) {
        if (file == null || !file.isFile()) return null;
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static String md5OfPath(String path) {
        return path == null ? null : md5OfFile(new File(path));
    }

    public static String getFileMd5(File file) {
        return md5OfFile(file);
    }
}

/*
 * Reads and writes whole files through java.nio Files, and copies a stream into a file in 16 KB
 * chunks. IOException is caught and turned into null or false instead of being thrown, so callers
 * must check the result. readString and writeString are aliases of readText and writeText.
 */
package com.brareto.utils_standard.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Whole-file reads and writes (UTF-8 text); a failed read gives null, a failed write false. */
public final class FileCopyUtils {
    private FileCopyUtils() {
    }

    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(File file) {
        byte[] bytes = readBytes(file);
        // A failed read yields null here too, so null bytes are never decoded.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String readString(File file) {
        return readText(file);
    }

    public static boolean writeText(File file, String text) {
        // Creates missing parent folders first so Files.write can create the file; the mkdirs
        // result is ignored, and a folder that still does not exist surfaces as the IOException
        // below.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeString(File file, String text) {
        return writeText(file, text);
    }

    /** Writes the stream into the file and closes the stream; false when it fails. */
    public static boolean copy(File dest, java.io.InputStream in) {
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        // Try-with-resources closes both the caller's stream and the output file, also when a read
        // or write fails partway.
        try (java.io.InputStream input = in; java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = input.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Reads a whole file into a string in one call, and writes a string to a file, either replacing or
 * appending. Reads fail to null and writes to false, with I/O errors logged under TextFileUtils. A
 * write first makes sure the file exists through FileUtils2.createOrExistsFile.
 */
package com.syrira.common.utils.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes whole text files (UTF-8 unless a charset is named); a failed read gives null. */
public class TextFileUtils {
    protected TextFileUtils() {
    }

    public static String readFile2String(String path) {
        return path == null ? null : readFile2String(new File(path), null);
    }

    public static String readFile2String(File file) {
        return readFile2String(file, null);
    }

    public static String readFile2String(File file, String charsetName) {
        // A missing path or a directory returns null without logging anything.
        if (file == null || !file.isFile()) return null;
        try {
            // An unknown or illegal charset name throws a RuntimeException, which is caught below
            // as a failed read.
            Charset cs = charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
            // The whole file is read into memory at once, so a large file needs that much heap.
            return new String(Files.readAllBytes(file.toPath()), cs);
        } catch (IOException | RuntimeException e) {
            LogUtils.e("TextFileUtils", e);
            return null;
        }
    }

    public static boolean writeFileFromString(String path, String content) {
        return writeFileFromString(path, content, false);
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        if (path == null || content == null) return false;
        File file = new File(path);
        if (!FileUtils2.createOrExistsFile(file)) return false;
        // append true adds to the end and false truncates the file first; try-with-resources
        // closes the stream even when the write fails.
        try (OutputStream out = new FileOutputStream(file, append)) {
            // Writes always use UTF-8, whatever charset a later read asks for.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.e("TextFileUtils", e);
            return false;
        }
    }
}

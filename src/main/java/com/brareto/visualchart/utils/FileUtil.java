/*
 * Path helpers: getExtension returns the text after the last dot of the final path segment, and
 * isBlank treats null or whitespace-only input as blank. isVideoFile combines these checks with a
 * file-existence check and the video MIME types from Matisse.
 */
package com.brareto.visualchart.utils;

import android.text.TextUtils;

import com.zhihu.matisse.MimeType;

import java.io.File;

public class FileUtil {

    public static String getExtension(String path) {
        if (isBlank(path)) {
            return "";
        }

        int index = path.lastIndexOf('.');
        int lastPosOfPathSeparator = path.lastIndexOf(File.separator);
        // The dot must come after the last separator: "/a/b.mp4" gives "mp4", while "/a.b/c" and
        // "/a/b" give "".
        if (index != -1 && lastPosOfPathSeparator < index) {
            return path.substring(index + 1);
        }
        return "";
    }

    public static boolean isBlank(String input) {
        if (input == null) {
            return true;
        }

        int length = input.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (!new File(filePath).exists()) {
            return false;
        }

        // Lower-cased before the comparison, so "CLIP.MP4" and "clip.mp4" test the same.
        String extension = getExtension(filePath).toLowerCase();
        if (extension == null) {
            return false;
        }

        for (MimeType type : MimeType.ofVideo()) {
            if (type.mExtensions.contains(extension)) {
                return true;
            }
        }
        return false;
    }
}

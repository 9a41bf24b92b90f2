/*
 * Offers path checks for image files: a JPEG test by extension, used by ImageCompressor, and a
 * test of whether a file is larger than a kilobyte limit.
 */
package com.syriRa.VCore.activity.edit.core.image;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFileUtils {

    static boolean isJpeg(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last dot anywhere in the path and lower-cases it, so
            // "photo.JPG" matches and a path with no dot does not.
            int dotIndex = path.lastIndexOf(".");
            if (dotIndex < 0) {
                return false;
            }
            String extension = path.substring(dotIndex)
                    .toLowerCase();
            return extension.contains("jpg") || extension.contains("jpeg");
        }
        return false;
    }

    private static final List<String> imageExtensions = new ArrayList<String>();

    static {
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("png");
        imageExtensions.add("webp");
        imageExtensions.add("gif");
    }

    public static boolean needsCompression(int sizeKb, String path) {
        if (sizeKb > 0) {
            File target = new File(path);
            if (!target.exists()) return false;
            // sizeKb << 10 converts kilobytes to bytes, so with 200 only a file over 204800 bytes
            // needs compression. A limit of 0 or less always returns true, and a missing file with
            // a positive limit returns false.
            if (target.length() <= (sizeKb << 10)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Tells whether a path names an existing file whose extension is one of Matisse's video or image
 * types. Empty paths and missing files give false.
 */
package com.brareto.animation_video.utils;

import android.text.TextUtils;

import com.brareto.utils_standard.util.FileUtils2;
import com.zhihu.matisse.MimeType;

import java.io.File;

public class MediaFileChecker {

    public static boolean isVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // Existence is checked before the extension, so a well-named path to a missing file is
        // rejected.
        if (!file.exists()) {
            return false;
        }
        // The extension is lowercased before it is looked up in each type's extension set, so
        // "MP4" in a path is compared as "mp4".
        String fileExtension = FileUtils2.getFileExtension(filePath).toLowerCase();
        for (MimeType type : MimeType.ofVideo()) {
            if (type.mExtensions.contains(fileExtension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // Same checks as isVideoFile, but made against Matisse's image types.
        String fileExtension = FileUtils2.getFileExtension(filePath).toLowerCase();
        for (MimeType type : MimeType.ofImage()) {
            if (type.mExtensions.contains(fileExtension)) {
                return true;
            }
        }
        return false;
    }


}

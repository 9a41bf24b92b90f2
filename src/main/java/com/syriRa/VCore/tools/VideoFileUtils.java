/*
 * Treats a path as video only if it is non-empty, the file exists, and its lowercased extension
 * appears in the extension set of some video MimeType, so "clip.MP4" matches on "mp4".
 */
package com.syriRa.VCore.tools;

import android.text.TextUtils;

import com.syrira.common.utils.util.FileUtils2;
import com.zhihu.matisse.MimeType;

import java.io.File;

public class VideoFileUtils {
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (!new File(path).exists()) return false;
        String suffix = FileUtils2.getFileExtension(path).toLowerCase();
        if (suffix == null) return false;
        java.util.Set<MimeType> types = MimeType.ofVideo();
        for (MimeType type : types) {
            if (type.mExtensions.contains(suffix)) return true;
        }
        return false;
    }
}

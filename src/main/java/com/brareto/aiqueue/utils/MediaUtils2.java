/*
 * Small helpers. One copies a string map into RequestParams. The other two classify a local path
 * as an image or a video by matching its extension against the image and video type lists of
 * Matisse's MimeType. A path only counts when the file exists on disk.
 */
package com.brareto.aiqueue.utils;

import android.text.TextUtils;

import com.brareto.network.optional.RequestParams;
import com.brareto.utils_standard.util.FileUtils2;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MediaUtils2 {

    /**
     * A null or empty map gives an empty RequestParams rather than null. Entries are copied in the
     * map's iteration order.
     */
    public static RequestParams toRequestParams(HashMap<String, String> params) {
        RequestParams result = new RequestParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                result.put(key, val);
            }
        }
        return result;
    }

    /**
     * 是否为图片文件
     * @param path 路径
     * @return 是否是图片文件
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Checking existence first means a deleted file returns false even when its name ends in a
        // known extension.
        File file = new File(path);
        if (!file.exists()) {
            // 文件不存在或者删除了
            return false;
        }
        // The extension is lower-cased before lookup, so "a.JPG" and "a.jpg" are classified the
        // same way.
        String extension = FileUtils2.getFileExtension(path).toLowerCase();
        // Returns true on the first type whose extension set contains the extension; only a miss
        // in every type gives false.
        for (MimeType m : MimeType.ofImage()) {
            if (m.mExtensions.contains(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为视频文件
     * @param path 路径
     * @return 是否是视频文件
     */
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            // 文件不存在或者删除了
            return false;
        }
        String extension = FileUtils2.getFileExtension(path).toLowerCase();
        for (MimeType m : MimeType.ofVideo()) {
            if (m.mExtensions.contains(extension)) {
                return true;
            }
        }
        return false;
    }
}

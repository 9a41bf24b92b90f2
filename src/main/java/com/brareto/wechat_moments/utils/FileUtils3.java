package com.brareto.wechat_moments.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.syrira.common.utils.util.FileUtils2;

public class FileUtils3 {
    /** The file path of a content or file Uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        return FileUtils2.getPath(context, uri);
    }

    /** The extension of a file name or address without the dot, e.g. "zip"; "" when it has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        String name = query >= 0 ? path.substring(0, query) : path;
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    /** Whether the file is a video, by its extension. */
    public static boolean isVideoFile(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path).toLowerCase());
        return type != null ? type.startsWith("video/") : getFileExtension(path).equalsIgnoreCase("mp4");
    }
}

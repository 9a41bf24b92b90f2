package com.brareto.backgroundselector.utils;

import android.content.Context;
import android.net.Uri;

import com.syrira.common.utils.util.FileUtils2;

import java.io.File;

/**
 * File helpers of the selector: the path of a picked image and the directories it writes to.
 */
public class ImageUtils2 {
    /** The file path of a content or file Uri, or null. */
    public static String getFilePath(Context context, Uri uri) {
        return FileUtils2.getPath(context, uri);
    }

    public static void ensureDir(String path) {
        createDir(path);
    }

    /** The directory at path, made with its parents when missing. */
    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

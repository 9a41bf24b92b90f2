package com.brareto.skychange.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class FileUtils2 {
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Whether url is an http(s) address. */
    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The file path of a content or file Uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        return com.syrira.common.utils.util.FileUtils2.getPath(context, uri);
    }
}

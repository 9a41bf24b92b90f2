/*
 * Turns a Uri into a file-system path string by delegating to the common library's
 * FileUtils2.getPath.
 */
package com.brareto.utils_standard.util;

import android.content.Context;
import android.net.Uri;

public final class UriUtils {
    private UriUtils() {
    }

    public static String getRealPath(Context context, Uri uri) {
        return com.syrira.common.utils.util.FileUtils2.getPath(context, uri);
    }
}

package com.syrira.common.utils.util;

import android.content.Context;
import android.net.Uri;

/** The file path behind an audio or video Uri that a picker returned. */
public final class AudioExtractor {
    private AudioExtractor() {
    }

    public static String getPath(Context context, Uri uri) {
        return FileUtils2.getPath(context, uri);
    }
}

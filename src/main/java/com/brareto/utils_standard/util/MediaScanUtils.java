package com.brareto.utils_standard.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaScanUtils {
    private MediaScanUtils() {
    }

    /** Has the media scanner index the file, so that it shows in the gallery. */
    public static void scanFile(Context context, File file) {
        if (file == null || !file.exists()) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}

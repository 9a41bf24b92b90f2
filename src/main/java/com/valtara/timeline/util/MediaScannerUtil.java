package com.valtara.timeline.util;

import android.media.MediaScannerConnection;

import com.syrira.common.utils.util.AppInitializer;

/**
 * Makes a saved file show in the gallery.
 */
public class MediaScannerUtil {
    public static void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(AppInitializer.getApp(), new String[]{path}, new String[]{mimeType}, null);
    }
}

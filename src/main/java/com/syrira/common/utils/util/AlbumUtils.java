package com.syrira.common.utils.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Makes a saved picture or video show in the gallery by having the media scanner index it. */
public final class AlbumUtils {
    private AlbumUtils() {
    }

    public static void saveVideoInAlbum(Context context, File file) {
        scan(context, file, "video/mp4");
    }

    public static void saveImageInAlbum(Context context, File file) {
        String ext = FileUtils2.getFileExtension(file).toLowerCase();
        scan(context, file, "png".equals(ext) ? "image/png" : "gif".equals(ext) ? "image/gif" : "image/jpeg");
    }

    private static void scan(Context context, File file, String mime) {
        if (file == null || !file.exists()) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{mime}, null);
    }
}

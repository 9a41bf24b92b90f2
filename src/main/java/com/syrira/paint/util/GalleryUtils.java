package com.syrira.paint.util;

import android.content.Context;

import com.syrira.common.utils.util.AlbumUtils;

import java.io.File;

public class GalleryUtils {
    /** Makes a saved picture show in the phone's gallery. */
    public static void addToGallery(Context context, File file) {
        AlbumUtils.saveImageInAlbum(context, file);
    }
}

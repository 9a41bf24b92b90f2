/*
 * Saves a video file to the gallery through AlbumUtils; a null path does nothing, and an
 * IOException from the save is passed on to the caller.
 */
package com.brareto.utils_standard.util;

import android.content.Context;

import com.syrira.common.utils.util.AlbumUtils;

import java.io.File;

public final class MediaUtils {
    private MediaUtils() {
    }

    public static void saveVideoToGallery(Context context, String path) throws java.io.IOException {
        if (path != null) AlbumUtils.saveVideoInAlbum(context, new File(path));
    }
}

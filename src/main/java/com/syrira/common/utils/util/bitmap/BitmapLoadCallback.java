package com.syrira.common.utils.util.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
    /** path: the file the bitmap was read from. */
    void onBitmapLoaded(Bitmap bitmap, LoadedImageInfo imageInfo, String path);

    void onFailure(Exception exception);
}

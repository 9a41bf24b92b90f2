/*
 * Gives a crop dialog the clip's current crop, a frame bitmap, and a way to store a new crop.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Bitmap;

import com.brareto.animation_video.model.CropInfo;

public interface CropCallback {
    CropInfo getCropInfo();

    void applyCropInfo(CropInfo info);

    Bitmap getBitmap();
}

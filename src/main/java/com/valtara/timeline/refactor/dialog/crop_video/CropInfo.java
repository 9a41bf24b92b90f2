/*
 * Holds one crop result: the source image's width and height, the float selection rect from the
 * crop view, and a copied integer crop rect.
 */
package com.valtara.timeline.refactor.dialog.crop_video;

import android.graphics.Rect;
import android.graphics.RectF;

public class CropInfo {

    public int oriWidth, oriHeight;

    public RectF cropRect;
    public Rect realCropRect;

    public CropInfo() {
    }

    public CropInfo(int oriWidth, int oriHeight, RectF cropRect, Rect realCropRect) {
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.cropRect = cropRect;
        this.realCropRect = realCropRect;
    }
}

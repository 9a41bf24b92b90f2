/*
 * Pairs an image's original pixel size with its crop area, kept both as a RectF of ratios and as a
 * Rect of real pixels.
 */
package com.brareto.animation_video.model;

import android.graphics.Rect;
import android.graphics.RectF;

public class CropInfo {
    //原始尺寸
    public int oriWidth;
    public int oriHeight;

    //裁切尺寸比例
    public RectF cropRect;
    //真实裁切尺寸
    public Rect realCropRect;

    public CropInfo() {
    }


    public CropInfo(int oriWith, int oriHeight, RectF cropRect, Rect realCropRect) {
        this.oriWidth = oriWith;
        this.oriHeight = oriHeight;
        this.cropRect = cropRect;
        this.realCropRect = realCropRect;
    }
}

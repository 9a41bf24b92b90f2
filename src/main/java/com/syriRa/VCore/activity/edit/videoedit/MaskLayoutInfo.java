/*
 * Describes a picture placed through a mask shape: the image path, its source and layout
 * rectangles, the mask shape path, and a float transparency. Unlike PicLayoutInfo, it stores
 * rectangles as given, reads no image size, and makes no change on offset or scale.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;

public class MaskLayoutInfo extends LayoutInfo {

    private Rect srcRect = null; // 需要加载的图片的有效区域
    private Rect layoutRect = null; // 加载图片在电影场景的布局
    private String path = "";
    private String maskShapePath = "";
    /**
     * Separate from the int transparency in LayoutInfo; only the five-argument constructor sets
     * it, otherwise it stays 0.0.
     */
    private float transparent=0.0f;//透明度

    public MaskLayoutInfo(String path, Rect srcRect, Rect layoutRect, String maskShapePath) {
        this.path = path;
        this.srcRect = srcRect;
        this.layoutRect = layoutRect;
        this.maskShapePath = maskShapePath;
    }

    @Override
    public Rect getLayoutRect() {
        return this.layoutRect;
    }

    public String getMaskShapePath() {
        return maskShapePath;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public Rect getSrcRect() {
        return this.srcRect;
    }

    public float getTransparent() {
        return transparent;
    }

    @Override
    public void offset(int x, int y) {

    }

    @Override
    public void scale(float factor) {

    }

    /**
     * Stores the caller's Rect object itself, with no trimming to even sizes.
     */
    public void setLayoutRect(Rect layoutRect) {
        this.layoutRect = layoutRect;
    }

    public void setMaskShapePath(String maskShapePath) {
        this.maskShapePath = maskShapePath;

    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
    }


    public MaskLayoutInfo(String path, Rect srcRect, Rect layoutRect, String maskShapePath, float transparency) {
        this.path = path;
        this.srcRect = srcRect;
        this.layoutRect = layoutRect;
        this.maskShapePath = maskShapePath;
        this.transparent=transparency;
    }
}

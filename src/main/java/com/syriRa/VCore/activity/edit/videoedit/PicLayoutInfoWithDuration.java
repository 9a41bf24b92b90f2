/*
 * Adds a display duration in seconds and an optional text watermark path to PicLayoutInfo, along
 * with a copy that gives the new object its own rectangles.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;

public class PicLayoutInfoWithDuration extends PicLayoutInfo {
    /**
     * Separate from the superclass path; only the four-argument rectangle constructor sets it, and
     * getOriginalPath returns "" for objects built any other way.
     */
    private String path = "";
    private final float mDurationS;

    private String textPath;//文字水印路径

    public PicLayoutInfoWithDuration(String path, float durationS) {
        super(path);
        this.mDurationS = durationS;
    }

    public PicLayoutInfoWithDuration copy() {
        // New Rect objects keep offset or scale on the copy from moving this instance's
        // rectangles; building the copy reads the image size from the path again.
        Rect rectSrc = new Rect(getSrcRect().left, getSrcRect().top, getSrcRect().right, getSrcRect().bottom);
        Rect rectLayout = new Rect(getLayoutRect().left, getLayoutRect().top, getLayoutRect().right, getLayoutRect().bottom);
        return new PicLayoutInfoWithDuration(getPath(), getTextPath(), rectSrc, rectLayout, getDurationS());
    }

    public float getDurationS() {
        return mDurationS;
    }

    public String getOriginalPath() {
        return path;
    }

    public String getTextPath() {
        return textPath;
    }

    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }

    public PicLayoutInfoWithDuration(String path, Rect srcRect, Rect layoutRect, float durationS) {
        super(path, srcRect, layoutRect);
        this.path = path;
        this.mDurationS = durationS;
    }


    public PicLayoutInfoWithDuration(String path, String textPath, Rect srcRect, Rect layoutRect, float durationS) {
        super(path, srcRect, layoutRect);
        this.textPath = textPath;
        this.mDurationS = durationS;
    }
}

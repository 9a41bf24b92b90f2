/*
 * Serializable, cloneable transform record: scale, centre point and rotation, plus the preview and
 * canvas widths they were measured against, both defaulting to 1080.
 */
package com.android.anima.model;

import java.io.Serializable;

public class MoveParam implements Serializable,Cloneable {
    private float previewWidth = 1080.0f;
    private float measureCanvasWidth = 1080.0f;
    private float scale = 1f;
    private float centerX = 0f;
    private float centerY = 0f;
    private float rotateDegree = 0f;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone yields a full copy here, since every field is a primitive float.
        return super.clone();
    }

    /**
     * Copies all six fields into this existing instance rather than creating a new one.
     */
    public void cloneFrom(MoveParam another) {
        previewWidth = another.previewWidth;
        scale = another.scale;
        centerX = another.centerX;
        centerY = another.centerY;
        rotateDegree = another.rotateDegree;
        measureCanvasWidth = another.measureCanvasWidth;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getMeasureCanvasWidth() {
        // A stored 0 is replaced by 1080 and written back, so a zero given to the setter never
        // reaches callers; negative values pass through unchanged.
        if (measureCanvasWidth == 0) {
            measureCanvasWidth = 1080.0f;
        }
        return measureCanvasWidth;
    }

    public float getPreviewWidth() {
        // Same zero-to-1080 fallback as getMeasureCanvasWidth.
        if (previewWidth == 0) {
            previewWidth = 1080.0f;
        }
        return previewWidth;
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public float getScale() {
        return scale;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setMeasureCanvasWidth(float measureCanvasWidth) {
        this.measureCanvasWidth = measureCanvasWidth;
    }

    public void setPreviewWidth(float previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}

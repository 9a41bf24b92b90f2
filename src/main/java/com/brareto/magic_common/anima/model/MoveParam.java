/*
 * Holds a serializable placement for an item: scale, rotation in degrees, a center point, and two
 * reference widths that start at 1080. The two width getters replace a stored 0 with 1080 and keep
 * it, so a 0 that reaches either field by any path never reaches callers. cloneFrom copies all six
 * fields from another instance. clone gives a field-by-field copy, and since every field is a
 * primitive float, the copy is independent of the original.
 */
package com.brareto.magic_common.anima.model;

import java.io.Serializable;

public class MoveParam implements Serializable, Cloneable {
    private float previewWidth = 1080f;
    private float measureCanvasWidth = 1080f;
    private float scale = 1.0f;
    private float centerX = 0f;
    private float centerY = 0f;
    private float rotateDegree = 0f;

    public MoveParam() {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void cloneFrom(MoveParam moveParam) {
        // Fields are read directly, not through the getters. A source width of 0 therefore arrives
        // here as 0 and becomes 1080 only when this object's getter runs.
        previewWidth = moveParam.previewWidth;
        scale = moveParam.scale;
        centerX = moveParam.centerX;
        centerY = moveParam.centerY;
        rotateDegree = moveParam.rotateDegree;
        measureCanvasWidth = moveParam.measureCanvasWidth;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getMeasureCanvasWidth() {
        if (measureCanvasWidth == 0) {
            measureCanvasWidth = 1080f;
        }
        return measureCanvasWidth;
    }

    public float getPreviewWidth() {
        if (previewWidth == 0) {
            previewWidth = 1080f;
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

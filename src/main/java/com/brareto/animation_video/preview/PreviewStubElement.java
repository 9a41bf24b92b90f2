/*
 * Represents an editing handle in the preview element list: a fixed id, four bound points that the
 * controller rewrites to place the handle, and default flags. Queries return constants, the
 * setters setId, setAlpha and translate ignore their input, and rotate, scale, flip, delete,
 * setCenter, getLabel and getRotate throw UnsupportedOperationException.
 */
package com.brareto.animation_video.preview;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PreviewStubElement implements PreviewElement {
    private final int elementId;
    private final ElementFlags handleFlags;
    /**
     * Created once and returned by getBound itself, so layoutHandle and hit-testing change these
     * same point objects.
     */
    private final List<PointF> boundPoints;

    public PreviewStubElement(int elementId) {
        this.elementId = elementId;
        boundPoints = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            boundPoints.add(new PointF());
        }
        handleFlags = new ElementFlags();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void setId(int id) {

    }

    @Override
    public int getId() {
        return elementId;
    }

    @Override
    public String getLabel() {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public ElementFlags getFlags() {
        return handleFlags;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public int getZIndex() {
        return 1;
    }

    @Override
    public double getCenterX() {
        return 0;
    }

    @Override
    public double getCenterY() {
        return 0;
    }

    @Override
    public void setCenter(double x, double y) {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public float getAlpha() {
        return 0;
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public float getRotate() {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public void rotate(float degree) {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public void translate(double ox, double oy) {

    }

    @Override
    public float getScaleX() {
        return 1;
    }

    @Override
    public float getScaleY() {
        return 1;
    }

    @Override
    public void scale(float scale) {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public void flip() {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException("内部元素不支持此操作");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reset2() {
    }

    @Override
    public List<PointF> getBound() {
        return boundPoints;
    }
}

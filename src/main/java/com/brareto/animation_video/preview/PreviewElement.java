/*
 * Contract for an element placed in the preview. It extends Item, exposes its label, flags,
 * center, scale, rotation, z-index, visibility and bound points, and accepts translate, scale,
 * rotate, flip, recenter, refresh and delete operations.
 */
package com.brareto.animation_video.preview;

import android.graphics.PointF;

import com.brareto.animation_video.task.Item;

import java.util.List;

public interface PreviewElement extends Item {
    String getLabel();
    ElementFlags getFlags();
    double getCenterX();
    double getCenterY();
    boolean isVisible();
    float getScaleX();
    float getScaleY();
    float getRotate();
    int getZIndex();
    List<PointF> getBound();
    void translate(double dx, double dy);
    void scale(float s);
    void rotate(float angle);
    void flip();
    void reset2();
    void setCenter(double x, double y);
    @Override
    void delete();
    void refresh();
    boolean isLocked();
}

/*
 * Adapts an SDK caption to the preview element interface. Translation, rotation, per-axis scale
 * and bounding vertices are read from the caption, and rotate, scale and move edits are forwarded
 * to it. A reused scratch point carries the computed box center while scaling and the target while
 * moving, so scale and setCenter overwrite each other's value.
 */
package com.brareto.animation_video.overlay;

import android.graphics.PointF;

import com.meicam.sdk.NvsCaption;

import java.util.List;

/**
 * 字幕预览元素包装类
 */
public class CaptionOverlayItem extends BaseOverlayItem {
    private final NvsCaption caption;
    private final PointF center;

    public CaptionOverlayItem(NvsCaption caption) {
        this.caption = caption;
        center = new PointF();
        transform.locked = false;
        transform.flipped = true;
        transform.selected = true;
    }
    @Override
    public double getCenterX() {
        return caption.getCaptionTranslation().x;
    }

    @Override
    public double getCenterY() {
        return caption.getCaptionTranslation().y;
    }

    @Override
    public List<PointF> getBound() {
        return caption.getBoundingRectangleVertices();
    }

    @Override
    public float getRotate() {
        return caption.getRotationZ();
    }

    @Override
    public float getScaleX() {
        return caption.getScaleX();
    }

    @Override
    public float getScaleY() {
        return caption.getScaleY();
    }

    @Override
    public void translate(double x, double y) {
        float max = (float) Math.max(x, y);
        scale(max);
    }

    @Override
    public void rotate(float angle) {
        caption.rotateCaption(angle);
    }

    @Override
    public void scale(float factor) {
        // Scales about the box center, the midpoint of vertex 0 and vertex 2; for example, (10,10)
        // and (50,30) give (30,20).
        List<PointF> points = caption.getBoundingRectangleVertices();
        center.set((points.get(0).x + points.get(2).x) / 2,(points.get(0).y + points.get(2).y) / 2);
        caption.scaleCaption(factor,center);
    }

    @Override
    public void setCenter(double x, double y) {
        // The coordinates are narrowed to float and sent to the caption's translate call through
        // the shared scratch point.
        center.set((float) x, (float) y);
        caption.translateCaption(center);
    }
}

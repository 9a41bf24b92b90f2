/*
 * Adapts an SDK animated sticker to the preview element interface. Position, rotation, uniform
 * scale, opacity and bounds are read straight from the sticker, and edits are forwarded to the
 * sticker's own rotate, scale and translate calls. One reusable scratch point carries the computed
 * box center during scale and the move target during setCenter, so those two calls overwrite each
 * other's value.
 */
package com.brareto.animation_video.overlay;

import android.graphics.PointF;

import com.meicam.sdk.NvsAnimatedSticker;

import java.util.Collections;
import java.util.List;

/**
 * 动画贴纸包装类
 */
public class AnimatedStickerOverlayItem extends BaseOverlayItem {
    private final NvsAnimatedSticker sticker;
    /**
     * Scratch point reused by scale and setCenter so that no new object is made on each gesture
     * step; its contents only matter inside the call that sets them.
     */
    private final PointF center;

    public AnimatedStickerOverlayItem(NvsAnimatedSticker sticker) {
        this.sticker = sticker;
        // Each new sticker gets the next value of the global z counter, which stacks it above
        // stickers created earlier.
        sticker.setZValue(nextZOrder());
        center = new PointF();
        transform.selected = true;
        transform.flipped = true;
        transform.hidden = true;
    }

    @Override
    public void setId(int id) {
        sticker.setZValue(id);
    }

    @Override
    public boolean isVisible() {
        return sticker.getHorizontalFlip();
    }

    @Override
    public int getType() {
        return (int) sticker.getZValue();
    }

    @Override
    public double getCenterX() {
        return sticker.getTranslation().x;
    }

    @Override
    public double getCenterY() {
        return sticker.getTranslation().y;
    }

    @Override
    public void flip() {
        sticker.setHorizontalFlip(!sticker.getHorizontalFlip());
    }

    @Override
    public float getAlpha() {
        // Opacity is kept in the sticker's float parameter "Track Opacity", and setAlpha writes to
        // the same key.
        return (float) sticker.getFloatVal("Track Opacity");
    }

    @Override
    public List<PointF> getBound() {
        List<PointF> pts = sticker.getBoundingRectangleVertices();
        // When flipped horizontally, vertex 0 is swapped with 3 and vertex 1 with 2, which mirrors
        // the corner order of the list that is returned.
        if (sticker.getHorizontalFlip()) {
            Collections.swap(pts,0,3);
            Collections.swap(pts,1,2);
        }
        return pts;
    }

    @Override
    public float getRotate() {
        return sticker.getRotationZ();
    }

    @Override
    public float getScaleX() {
        // A sticker has one uniform scale, so both getScaleX and getScaleY report the same value.
        return sticker.getScale();
    }

    @Override
    public float getScaleY() {
        return sticker.getScale();
    }

    @Override
    public void translate(double x, double y) {
        sticker.setScale((float) y);
    }

    @Override
    public void rotate(float angle) {
        sticker.rotateAnimatedSticker(angle);
    }

    @Override
    public void scale(float factor) {
        // Scales about the box center, taken as the midpoint of the diagonal from vertex 0 to
        // vertex 2; for example, vertices (0,0) and (100,50) give a center of (50,25).
        List<PointF> points = sticker.getBoundingRectangleVertices();
        center.set((points.get(0).x + points.get(2).x) / 2,(points.get(0).y + points.get(2).y) / 2);
        sticker.scaleAnimatedSticker(factor,center);
    }

    @Override
    public void setAlpha(float alpha) {
        sticker.setFloatVal("Track Opacity",alpha);
    }

    @Override
    public void setCenter(double x, double y) {
        // The coordinates are narrowed to float and passed to the sticker's translate call through
        // the shared scratch point.
        center.set((float) x, (float) y);
        sticker.translateAnimatedSticker(center);
    }
}

/*
 * Snapshots a preview element's centre, scale and rotation, plus flags and a layer value from its
 * item.
 */
package com.brareto.animation_video.engine.draft.base;

import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.preview.PreviewElement;

public class TransformDraft {
    public double translateX;
    public double translateY;
    public double scaleX;
    public double scaleY;
    public float rotate;
    public int z;
    public boolean mirror;
    public boolean visible;

    public TransformDraft(PreviewElement preview, Item item) {
        // Only an alpha of exactly 0.0 marks the draft invisible; 0.01 still counts as visible.
        visible = (item.getAlpha() != 0.0F);
        // mirror takes preview.isVisible(), and z takes item.getType().
        mirror = (preview.isVisible());
        z = item.getType();
        scaleX = (preview.getScaleX());
        scaleY = (preview.getScaleY());
        rotate = preview.getRotate();
        translateX = (preview.getCenterX());
        translateY = (preview.getCenterY());
    }
}

package com.brarilio.segment.anim.model.frame;

/**
 * The place of an animated picture in one frame: its offset as a fraction of the picture size,
 * its rotation in degrees and its scale (1 is full size).
 */
public class MaskFrameInfo {
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float scaleX = 1f;
    public float scaleY = 1f;

    public MaskFrameInfo() {
    }

    public MaskFrameInfo(float offsetX, float offsetY, float rotation, float scaleX, float scaleY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}

package com.brarilio.segment.composition.model.layer;

/**
 * One layer of a composition: the frames it shows, the image (or precomposition) it draws, and
 * its place: position, anchor, scale (1 is full size), rotation in degrees and opacity (0 to 1).
 */
public class LayerNode {
    public String name;
    public String refId;
    public float inFrame;
    public float outFrame;
    public float x;
    public float y;
    public float anchorX;
    public float anchorY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    public float opacity = 1f;

    public boolean isVisibleAt(float frame) {
        return frame >= inFrame && frame < outFrame;
    }

    public String describe(String prefix) {
        return prefix + name + " [" + inFrame + ", " + outFrame + ") ref " + refId + " at " + x + "," + y
                + " scale " + scaleX + "," + scaleY + " rotate " + rotation + " opacity " + opacity + "\n";
    }
}

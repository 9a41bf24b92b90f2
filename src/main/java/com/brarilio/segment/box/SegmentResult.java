package com.brarilio.segment.box;

/** One segmentation: the mask the model gave and the bounds it found. */
public final class SegmentResult {
    private final int[] mask;
    private final int[] bounds;

    public SegmentResult(int[] mask, int[] bounds) {
        this.mask = mask;
        this.bounds = bounds;
    }

    public int[] getMask() {
        return mask;
    }

    public int[] getBounds() {
        return bounds;
    }
}

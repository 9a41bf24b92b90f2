/*
 * Holds a placement (offset, scale, size) and a FrameMapper that translates frame indices. Both
 * mapping and release lock on this object, so they cannot interleave. After release, mapFrameIndex
 * passes the output index through unchanged.
 */
package com.brarilio.segment.box;

public final class SegmentBoxRenderer extends TLAPIObject {
    private static final float DEFAULT_BORDER_X = 0.3f;
    private static final float DEFAULT_BORDER_Y = 0.3f;
    private static final float DEFAULT_RATIO_SIZE = 0.2f;
    private FrameMapper mapper;
    private int offsetX;
    private int offsetY;
    private float scaleX;
    private float scaleY;
    private int height;
    private int width;
    private float borderX = DEFAULT_BORDER_X;
    private float borderY = DEFAULT_BORDER_Y;
    private float ratioX;
    private float ratioY;

    protected SegmentBoxRenderer(int offsetX, int offsetY, int videoWidth, int videoHeight, float scaleX, float scaleY) {
        this.mapper = new FrameMapper();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = videoHeight;
        this.width = videoWidth;

        // The longer side gets the 0.2 ratio and the shorter side is scaled in proportion. For
        // example, 1920x1080 gives ratioX 0.2 and ratioY 0.1125, and a square frame takes the else
        // branch, giving 0.2 for both.
        if (videoWidth > videoHeight) {
            this.ratioX = DEFAULT_RATIO_SIZE;
            this.ratioY = (DEFAULT_RATIO_SIZE * videoHeight) / videoWidth;
        } else {
            this.ratioY = DEFAULT_RATIO_SIZE;
            this.ratioX = (DEFAULT_RATIO_SIZE * videoWidth) / videoHeight;
        }
    }

    /**
     * Delegates to mapper.mapIndex with all three arguments while the mapper exists.
     */
    protected final int mapFrameIndex(int totalFrames, int inputFrameIndex, int outputFrameIndex) {
        synchronized (this) {
            return mapper != null ? mapper.mapIndex(totalFrames, inputFrameIndex, outputFrameIndex) : outputFrameIndex;
        }
    }

    @Override
    public final void release() {
        synchronized (this) {
            if (mapper != null) {
                mapper.release();
                mapper = null;
            }
        }
    }
}

package com.brarilio.segment.box;

/** The drawer of a layer pipeline, set up with the pipeline's size. */
public final class FrameBuffer3 extends FilterRenderer3 {
    public void setup(int width, int height) {
        init(width, height);
    }
}

package com.brarilio.segment.box;

/**
 * Listener that receives frame data.
 */
public interface FrameListener2 {
    /**
     * Called with a frame's data.
     *
     * @param data      frame data
     * @param timestamp frame timestamp
     */
    void onFrame(byte[] data, long timestamp);
}

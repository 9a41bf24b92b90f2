/*
 * Pairs a byte array with its timestamp in microseconds.
 */
package com.brarilio.segment.box;

public final class FrameSample {

    private long timestampUs;
    byte[] data;

    public FrameSample(long timestamp, byte[] data) {
        this.timestampUs = timestamp;
        this.data = data;
    }

}

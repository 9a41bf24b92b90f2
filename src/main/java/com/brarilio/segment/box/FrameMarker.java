/*
 * Holds a video together with a timestamp and an index; only timestamp is visible outside the
 * class.
 */
package com.brarilio.segment.box;

final class FrameMarker {
    private TLAPISegmentVideo video;
    long timestamp;
    private int index;

    public FrameMarker(TLAPISegmentVideo video, long timestamp, int index) {
        this.video = video;
        this.timestamp = timestamp;
        this.index = index;
    }
}

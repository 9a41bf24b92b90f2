package com.brarilio.segment.box;

/** A segmented frame written to the video's cache file: its time and its index in the file. */
final class CachedFrame {
    final TLAPISegmentVideo owner;
    final long timestamp;
    final int index;

    CachedFrame(TLAPISegmentVideo owner, long timestamp, int index) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.index = index;
    }
}

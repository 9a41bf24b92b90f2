package com.brarilio.segment.box;

/** Where a cached frame is: its file, its time and the index of that file's first frame. */
final class SliceInfo {
    final String path;
    final long timeUs;
    final int segmentBase;

    SliceInfo(String path, long timeUs, int segmentBase) {
        this.path = path;
        this.timeUs = timeUs;
        this.segmentBase = segmentBase;
    }
}

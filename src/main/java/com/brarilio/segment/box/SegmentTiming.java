package com.brarilio.segment.box;

/**
 * 切片的时间，开始，结束
 */
final class SegmentTiming {
    private TLAPISegmentPlayerRunnable owner;

    protected long startTime;
    protected long endTime;
    protected boolean valid;
    protected boolean completed;

    /**
     * A new timing starts valid and not completed. Start and end are stored as given, without
     * checks.
     */
    SegmentTiming(TLAPISegmentPlayerRunnable outerInstance, long start, long end) {
        owner = outerInstance;
        startTime = start;
        endTime = end;
        valid = true;
        completed = false;
    }
}

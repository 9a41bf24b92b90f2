/*
 * Immutable time span given by an in point and an out point, exposed as a TimedItem. The duration
 * is their difference, so an in point of 1000 and an out point of 3500 give 2500.
 */
package com.brareto.animation_video.timeline;

import com.brareto.animation_video.h.m.track.TimedItem;

public class ClipRange implements TimedItem {
    private final long inPoint;
    private final long outPoint;

    public ClipRange(long in, long out) {
        inPoint = in;
        outPoint = out;
    }

    @Override
    public long getDuration() {
        return outPoint - inPoint;
    }

    @Override
    public long getInPoint() {
        return inPoint;
    }

    @Override
    public long getOutPoint() {
        return outPoint;
    }
}

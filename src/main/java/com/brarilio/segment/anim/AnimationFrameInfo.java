package com.brarilio.segment.anim;

/** An animation file as read: its length in microseconds and its layers. */
public class AnimationFrameInfo {
    public AnimationHolder holder;
    private final long durationUs;

    public AnimationFrameInfo(long durationUs, AnimationHolder holder) {
        this.durationUs = durationUs;
        this.holder = holder;
    }

    public long getDuration() {
        return durationUs;
    }

    public void release() {
        holder = null;
    }
}

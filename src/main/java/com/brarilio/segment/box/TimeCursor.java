/*
 * Maps a position, measured from the start of a [start, end) range, onto an absolute time,
 * wrapping back into the range when looping and raising discontinuity whenever the sequence jumps.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象时间轴游标
 */
public final class TimeCursor {

    private AtomicBoolean looping;
    protected AtomicBoolean discontinuity;
    private long lastPos;
    private long prevPos;
    private long start;
    private long end;
    private long rangeLength;

    public TimeCursor(long end) {
        this.start = 0L;
        this.lastPos = -1L;
        this.prevPos = -1L;
        this.looping = new AtomicBoolean(false);
        this.discontinuity = new AtomicBoolean(false);
        this.end = end;
    }

    public final long getStart() {
        return this.start;
    }

    /**
     * @param posUs 最新位置
     * @return 可用时间
     */
    public final long nextPosition(long posUs) {
        // Past the end without looping, -1 is returned and no state changes.
        long nextPosUs = start + posUs;
        if (nextPosUs >= this.end && !this.looping.get()) {
            return -1L;
        } else {
            // Continuous means at or after the previous position by at most 500000 us; the first
            // call always counts as a jump.
            if (this.lastPos != -1L && posUs >= this.lastPos && posUs <= this.lastPos + 500000L) {
                this.discontinuity.set(false);
            } else {
                this.discontinuity.set(true);
            }

            this.lastPos = posUs;

            // Start 2000000, end 5000000, looping, posUs 4000000: 6000000 reduces to 4000000, then
            // 1000000, and 3000000 is returned.
            long duration = this.end - this.start;
            if (nextPosUs >= this.end) {
                // 循环时折回到区间内
                for (nextPosUs -= this.start; nextPosUs >= duration; nextPosUs -= duration) {
                }

                nextPosUs += this.start;
            }

            // A wrapped result earlier than the previous one also counts as a jump.
            if (this.prevPos > nextPosUs) {
                this.discontinuity.set(true);
            }

            this.prevPos = nextPosUs;
            return nextPosUs;
        }
    }

    /**
     * @param start 开始小于0用0
     * @param end 结束大于开始需求
     */
    public final void setRange(long start, long end) {
        // A range whose end is not after its start is ignored, keeping the old range.
        if (start < 0L) start = 0L;
        if (end > start) {
            this.end = end;
            this.start = start;
            this.rangeLength = end - start;
        }
    }

    /**
     * @param set 是否循环
     */
    public final void setLooping(boolean set) {
        this.looping.set(set);
    }

    /**
     * @return 结束时间us
     */
    public final long getEnd() {
        return this.end;
    }
}

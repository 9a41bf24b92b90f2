/*
 * Gives a playback position in microseconds derived from System.currentTimeMillis. The position is
 * the base set by seekTo plus the wall time since startMs, less the time spent paused. setPaused
 * records when a pause began and adds its length to pausedTotalMs on resume. Past durationLimit
 * the clock either restarts at zero when looping or stops at the limit and sets ended. seekTo
 * marks a pending seek so the next read returns the target exactly.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlaybackClock {
    private long startMs;
    private long pauseStartMs;
    private long pausedTotalMs;
    private long accumulatedMs;
    private AtomicBoolean paused = new AtomicBoolean(false);
    private long cachedTime = 0L;
    private Object lock = new Object();
    private boolean loop = false;
    protected AtomicBoolean ended = new AtomicBoolean(false);
    private boolean seekPending = false;
    /**
     * 20,000,000 µs, that is 20 s, until setDurationLimit is called.
     */
    private long durationLimit = 20000000L;

    public PlaybackClock() {
        this.reset();
    }

    private void resetState() {
        this.paused.set(false);
        this.ended.set(false);
        synchronized (this.lock) {
            this.pausedTotalMs = 0L;
            this.accumulatedMs = 0L;
            this.cachedTime = 0L;
            this.startMs = System.currentTimeMillis();
            this.pauseStartMs = -1L;
        }
    }

    public final synchronized long getTimeUs() {
        // While paused the last computed position is returned, so time stands still.
        if (this.paused.get()) {
            return this.cachedTime;
        } else {
            synchronized (this.lock) {
                // The first read after a seek returns the target itself and clears the flag. Later
                // reads count wall time from the seek.
                if (this.seekPending) {
                    this.seekPending = false;
                    return this.cachedTime = this.accumulatedMs;
                }
                // Wall time since start minus paused time, added to the base position in microseconds
                long elapsedMs = System.currentTimeMillis() - this.startMs - this.pausedTotalMs;
                long timeUs = this.accumulatedMs + elapsedMs * 1000L;
                // With a 20,000,000 limit, a computed 20,000,500 becomes 0 when looping,
                // restarting the wall clock; the lock is reentrant. Without looping it becomes
                // 20,000,000 and ended is set.
                if (timeUs > this.durationLimit) {
                    if (this.loop) {
                        this.resetState();
                        timeUs = 0L;
                    } else {
                        this.ended.set(true);
                        timeUs = this.durationLimit;
                    }
                }

                this.cachedTime = timeUs;
                return timeUs;
            }
        }
    }

    public final void setDurationLimit(long durationUs) {
        synchronized (this.lock) {
            this.durationLimit = durationUs;
        }
    }

    protected final void setLoop(boolean enable) {
        this.loop = enable;
    }

    public final void reset() {
        synchronized (this.lock) {
            this.resetState();
        }
    }

    public final void seekTo(long timeUs) {
        synchronized (this.lock) {
            this.pausedTotalMs = 0L;
            this.accumulatedMs = timeUs;
            this.startMs = System.currentTimeMillis();
            this.pauseStartMs = -1L;
            this.cachedTime = timeUs;
            this.ended.set(false);
            this.seekPending = true;
        }
    }

    public final void setPaused(boolean pause) {
        // A second pause while already paused is ignored, so the first pause start is not
        // overwritten; a resume always proceeds.
        if (!pause || !this.paused.get()) {
            this.paused.set(pause);
            synchronized (this.lock) {
                this.ended.set(false);
                if (pause) {
                    this.pauseStartMs = System.currentTimeMillis();
                } else {
                    // After a seek the wall clock restarts at the resume moment, so the paused gap
                    // is not counted against the seek target.
                    if (this.seekPending) {
                        this.seekPending = false;
                        this.startMs = System.currentTimeMillis();
                        this.pausedTotalMs = 0L;
                    } else {
                        // A resume with no recorded pause start leaves the counters as they are.
                        if (this.pauseStartMs <= 0L) {
                            return;
                        }

                        // Paused at 5000 ms and resumed at 7000 ms, this adds 2000 ms, which
                        // getTimeUs then subtracts.
                        this.pausedTotalMs += System.currentTimeMillis() - this.pauseStartMs;
                    }

                    this.pauseStartMs = -1L;
                }
            }
        }
    }
}

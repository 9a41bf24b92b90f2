/*
 * Abstract base that keeps start and end times, a pause flag and an atomic ready flag that
 * subclasses reset through clearReady. Subclasses supply flushPendingLogs.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract base class extending {@link TLAPIObject}.
 */
public abstract class FrameSource extends TLAPIObject {
    private long startTime = 0;
    private long endTime = 0;
    private boolean paused = false;
    private AtomicBoolean ready = new AtomicBoolean(false);

    public abstract int flushPendingLogs();

    protected final void clearReady() {
        this.ready.set(false);
    }

}

/*
 * Base for tasks that report progress as a share of a total length in microseconds through an
 * optional ProgressCallback; subclasses also share the running flag.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 转码进度
 */
public class ProgressTask extends TLAPIObject {
    protected AtomicBoolean running;
    private long totalUs;
    private ProgressCallback progressCallback;

    public ProgressTask() {
        this.progressCallback = null;
        this.running = new AtomicBoolean(false);
    }

    public final void setTotalUs(long totalUs) {
        this.totalUs = totalUs;
    }

    public final void setProgressCallback(ProgressCallback cb) {
        this.progressCallback = cb;
    }

    protected final boolean reportProgress(long currentUs) {
        if (this.progressCallback != null) {
            // totalUs must be non-zero once a callback is set; 3000000 of 12000000 gives 25, and
            // values past the total cap at 100.
            int p = (int) (currentUs * 100L / this.totalUs);
            if (p >= 100) p = 100;
            return this.progressCallback.onProgress(p);
        }
        // Without a callback the result is false, so callers never stop on progress.
        return false;
    }
}

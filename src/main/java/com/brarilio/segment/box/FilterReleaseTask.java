/*
 * Runnable that, while holding recordLock, releases every MediaTrack in the recorder's
 * audioRecords and then empties the list, so code synchronized on the same lock never sees it half
 * released.
 */
package com.brarilio.segment.box;

import java.util.Iterator;

final class FilterReleaseTask
        implements Runnable {
    private TLAPICameraRunnable recorder;

    FilterReleaseTask(TLAPICameraRunnable recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        synchronized (this.recorder.recordLock) {
            Iterator iterator = this.recorder.audioRecords.iterator();
            while (iterator.hasNext()) {
                MediaTrack track = (MediaTrack) iterator.next();
                track.release();
            }
            this.recorder.audioRecords.clear();
        }
    }
}

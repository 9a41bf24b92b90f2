/*
 * A callback that receives the elapsed and total recording time, both in microseconds.
 */
package com.brarilio.segment.box;

public interface OnRecordProgressListener {
    void onRecordProgress(long currentTimeUs, long totalDurationUs);
}

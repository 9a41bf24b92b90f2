/*
 * A callback that receives a base time in microseconds and an export percentage.
 */
package com.brarilio.segment.box;

public interface OnExportProgressListener {
    void onLanSongSDKExportProgress(long baseTimeUs, int progressPercent);
}

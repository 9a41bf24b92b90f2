/*
 * A callback that receives the current playback time in microseconds and a percentage.
 */
package com.brarilio.segment.box;

public interface OnPlayProgressListener {
    void onLanSongSDKPlayProgress(long currentTimeUs, int progressPercent);
}

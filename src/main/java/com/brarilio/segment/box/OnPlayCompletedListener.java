/*
 * A callback with no arguments that signals playback has finished.
 */
package com.brarilio.segment.box;

public interface OnPlayCompletedListener {
    void onLanSongSDKPlayCompleted();
}

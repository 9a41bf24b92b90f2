/*
 * Reports playback state as two flags, whether playing and whether ready.
 */
package com.brareto.animation_video.task;

public interface StateListener {
    void onStateChanged(boolean playing, boolean ready);
}

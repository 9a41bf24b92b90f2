/*
 * Callback the editors use to report an end time and changes.
 */
package com.brareto.animation_video.d.audio;

public interface EditListener {
    void updateTime(long l);
    void notifyChanged();
}

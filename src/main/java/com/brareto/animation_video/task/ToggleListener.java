/*
 * Single-method callback whose boolean tells whether play is on.
 */
package com.brareto.animation_video.task;

public interface ToggleListener {
    void onToggle(boolean play);
}

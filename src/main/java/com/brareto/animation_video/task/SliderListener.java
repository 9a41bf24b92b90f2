/*
 * Slider callbacks with a float value, one at the start and one for each change.
 */
package com.brareto.animation_video.task;

public interface SliderListener {
    void onStart(float value);
    void onValueChanged(float value);
}

/*
 * Exposes a duration in milliseconds and a readable, settable playback speed.
 */
package com.brareto.animation_video.dialog;

public interface Speedable {
    long getDurationMs();

    double getSpeed();
    void setSpeed(double f);
}

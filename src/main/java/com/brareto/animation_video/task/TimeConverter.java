/*
 * Converts both ways between int frame indices and long time values.
 */
package com.brareto.animation_video.task;

public interface TimeConverter {
    long toTime(int frame);

    int toFrame(long time);
}

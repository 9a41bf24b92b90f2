/*
 * Timed item from a package, whose in, out and period durations can each be read and set.
 */
package com.brareto.animation_video.h.m.track;

public interface TypedTrimmableItem extends TimedItem {

    /** "in", "out" or "period". */
    String getType();

    String getPackageId();

    int getInDuration();

    void setInDuration(int duration);

    int getOutDuration();

    void setOutDuration(int duration);

    int getPeriod();

    void setPeriod(int period);
}

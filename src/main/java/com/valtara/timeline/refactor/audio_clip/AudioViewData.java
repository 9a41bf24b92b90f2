/*
 * What a clip view reads and changes: the clip's position on the timeline and in the source, its
 * title, its limit and lock state, and moves or trims by a delta.
 */
package com.valtara.timeline.refactor.audio_clip;

public interface AudioViewData {
    String getFilePath();

    long getInPoint();

    int getIndex();

    long getMaxDuration();

    String getTitle();

    long getTrimIn();

    long getTrimOut();

    long getOutPoint();

    boolean isLocked();

    void moveInOutPoint(long inPoint, long outPoint);

    void offsetTrimInWithInPoint(long delta);

    void offsetTrimOutWithOutPoint(long delta);
}

/*
 * Timed item that also reports its trim-in and trim-out points.
 */
package com.brareto.animation_video.h.m.track;

public interface TrimmableItem extends TimedItem {

    long getTrimIn();

    long getTrimOut();

}

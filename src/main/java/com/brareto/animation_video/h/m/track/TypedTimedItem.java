/*
 * Timed item with a type, path, z-order, state, count, flags and a visibility setter.
 */
package com.brareto.animation_video.h.m.track;

public interface TypedTimedItem extends TimedItem {

    String getType();

    String getPath();

    int getZOrder();

    void setZOrder(int zOrder);

    int getState();

    void setFlags(int flags);

    int getCount();

    void setVisible(int visible);

}

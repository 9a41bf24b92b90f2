package com.brareto.animation_video.h.m.track;

/**
 * Extends TimedItem rather than TrimmableItem, so no trim points are declared here.
 */
public interface TypedTrimmableItem extends TimedItem {

    String getType();

    String getPath();

    int getZOrder();

    void setZOrder(int zOrder);

    int getState();

    void setFlags(int flags);

    int getCount();

    void setVisible(int visible);

}

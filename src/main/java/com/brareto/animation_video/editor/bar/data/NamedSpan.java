/*
 * Pairs a text label with a time span and forwards in point, out point and duration to that span.
 * GroupedItem uses it to carry an image path through grouping.
 */
package com.brareto.animation_video.editor.bar.data;

import com.brareto.animation_video.h.m.track.TimedItem;

public class NamedSpan implements TimedItem {

    public String label;
    public TimedItem span;

    public NamedSpan(String label, TimedItem span) {
        this.label = label;
        this.span = span;
    }

    @Override
    public long getInPoint() {
        return span.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return span.getOutPoint();
    }

    @Override
    public long getDuration() {
        return span.getDuration();
    }
}

/*
 * Turns a filter draft's filters, special effects and palettes into bars that only display ranges.
 * buildLanes merges spans that cross each other into one ClipRange per group, and each EffectItem
 * reports that range. The setters ignore their input and resizable is false, so dragging a bar
 * cannot change the draft.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.timeline.ClipRange;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜轨道item
 *
 */
public class EffectItem extends BaseItem<TimedItem> {

    private final TimedItem span;

    public EffectItem(TimedItem span) {
        this.span = span;
        resizable = false;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#C536FF");
    }

    @Override
    public int getViewType() {
        return 112;
    }

    @Override
    public int getId() {
        return -2;
    }

    @Override
    public long getDuration() {
        return this.span.getDuration();
    }

    @Override
    public long getInPoint() {
        return this.span.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.span.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {

    }

    @Override
    public void setRange(long in, long out) {

    }

    public static List<EffectItem> buildLanes(FilterTrackDraft adjust) {
        List<EffectItem> result = new ArrayList<>();
        List<TimedItem> list = new ArrayList<>();
        list.addAll(adjust.getFilter());
        list.addAll(adjust.getSpecialEffects());
        list.addAll(adjust.getPalettes());
        // Each pass builds one group and removes its members. The first remaining item always
        // joins, so the list shrinks on every pass and the loop ends. With no spans the result is
        // an empty list.
        while (!list.isEmpty()) {
            List<TimedItem> overlappingSpans = new ArrayList<>();
            long groupStart = -1;
            long groupEnd = 0;
            for (TimedItem item : list) {
                // Items are checked once per pass, in list order, against a range that grows as
                // members join. An item skipped early is not rechecked and starts a later group.
                // Spans that only touch stay apart: [0,10] then [10,20] gives 10 < 10 false, so
                // two bars. With [0,10], [20,30], [5,25] the first group becomes [0,25], and
                // [20,30] becomes its own bar.
                if (groupStart == -1 || (item.getInPoint() < groupStart && item.getOutPoint() > groupStart) || (item.getInPoint() < groupEnd && item.getOutPoint() > groupStart)) {
                    if (groupStart == -1 || item.getInPoint() < groupStart) {
                        groupStart = item.getInPoint();
                    }
                    if (item.getOutPoint() > groupEnd) {
                        groupEnd = item.getOutPoint();
                    }
                    overlappingSpans.add(item);
                }
            }
            result.add(new EffectItem(new ClipRange(groupStart, groupEnd)));
            list.removeAll(overlappingSpans);
            overlappingSpans.clear();
        }
        return result;
    }
}

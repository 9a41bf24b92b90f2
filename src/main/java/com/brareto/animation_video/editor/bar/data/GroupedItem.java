/*
 * Builds image bars that only display ranges from a paint draft. Each PaintClip is wrapped in a
 * NamedSpan labelled with its path, and TrackGrouper.group splits these into groups. Each group
 * becomes one GroupedItem carrying the group's range and the paths of its members. The setters do
 * nothing and resizable is false.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TrackGrouper;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.timeline.draft.PaintTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轨道item
 *
 */
public class GroupedItem extends BaseItem<TimedItem> {

    private final TimedItem span;
    /**
     * Paths of the clips in this group, in the order the group lists them.
     */
    private final List<String> names;


    public GroupedItem(TimedItem span, List<String> names) {
        this.span = span;
        this.names = names;
        resizable = false;
    }

    @Override
    public int getViewType() {
        return 107;
    }

    @Override
    public int getId() {
        return -2;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#F83E75");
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

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getNames() {
        return names;
    }

    public static List<GroupedItem> buildGroups(PaintTrackDraft image) {
        List items = new ArrayList<>();
        for (PaintClip data : image.getPaintClips()) {
            items.add(new NamedSpan(data.getPath(), data));
        }

        List groups = TrackGrouper.group(items);
        List<GroupedItem> result = new ArrayList<>();
        for (TrackGrouper.Group group : (List<TrackGrouper.Group>) groups) {
            List<String> names = new ArrayList<>();
            // The cast to NamedSpan relies on each group holding the NamedSpan objects built
            // above.
            for (Object item : group.items) {
                names.add(((NamedSpan) item).label);
            }
            result.add(new GroupedItem(group.range, names));
        }
        return result;
    }

}

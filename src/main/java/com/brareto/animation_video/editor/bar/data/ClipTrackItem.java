/*
 * Adapts one palette clip to a timeline bar, and the clip is the item's only state. setInPoint and
 * setRange write straight to the clip, and the id, duration and in and out points are read back
 * from it on every call. ofClip wraps that single clip in a one-element list.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

public class ClipTrackItem extends BaseItem<TimedItem> {
    private final PaletteClip clip;

    /**
     * The clip reference is stored as given, so edits through this item change that same clip
     * object.
     */
    public ClipTrackItem(PaletteClip clip) {
        this.clip = clip;
    }

    public static  List<ClipTrackItem> ofClip(PaletteClip clip) {
        List<ClipTrackItem> itemList = new ArrayList<>();
        itemList.add(new ClipTrackItem(clip));
        return itemList;
    }

    @Override
    public void setInPoint(long inPoint) {
        clip.setInPoint(inPoint);
    }

    @Override
    public void setRange(long start, long end) {
        clip.setRange(start, end);
    }


    @Override
    public int getId() {
        return clip.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#F8CF3E");
    }

    @Override
    public long getDuration() {
        return clip.getDuration();
    }

    @Override
    public long getInPoint() {
        return clip.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return clip.getOutPoint();
    }

    @Override
    public int getViewType() {
        return 440;
    }
}

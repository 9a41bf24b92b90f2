/*
 * Adapts one special effect clip to a timeline bar. setInPoint and setRange write straight to the
 * clip, and the id, name, duration and in and out points are read back from it on every call.
 * Width limits, padding and trim-in are left to the base class.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.element.SpecialEffectClip;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效轨道数据.
 */
public class EffectItem2 extends BaseItem<TimedItem> {
    /**
     * The item's only state; every getter and setter goes through this clip.
     */
    private final SpecialEffectClip clip;

    public EffectItem2(SpecialEffectClip clip) {
        this.clip = clip;
    }

    /**
     * Always returns a list holding exactly one item for the given clip.
     */
    public static List<EffectItem2> ofEffects(SpecialEffectClip clip) {
        List<EffectItem2> itemList = new ArrayList<>();
        itemList.add(new EffectItem2(clip));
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
        return Color.parseColor("#C536FF");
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
        return 400;
    }
    public String getName() {
        return clip.getName();
    }
}

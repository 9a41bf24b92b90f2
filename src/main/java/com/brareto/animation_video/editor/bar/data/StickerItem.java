/*
 * Wraps one filter clip as a resizable bar whose time getters and setters all go to the
 * FilterClip, so dragging the bar edits the clip. wrapSingle returns a one-item list for one clip.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸轨道item
 *
 */
public class StickerItem extends BaseItem<TimedItem> {

    private final FilterClip data;

    /**
     * Keeps resizable at its default of true and inherits the base width limits, so the minimum is
     * 1000 time units through the scale.
     */
    public StickerItem(FilterClip data) {
        this.data = data;
    }

    @Override
    public int getViewType() {
        return 420;
    }

    @Override
    public int getId() {
        return data.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#36FFB2");
    }

    @Override
    public long getDuration() {
        return this.data.getDuration();
    }

    @Override
    public long getInPoint() {
        return this.data.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.data.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {
        this.data.setInPoint(value);
    }

    @Override
    public void setRange(long in, long out) {
        this.data.setRange(in, out);
    }

    public String getName() {
        return this.data.getName();
    }

    /**
     * Builds a new list on each call, so callers can add to it without touching other lists.
     */
    public static List<StickerItem> wrapSingle(FilterClip data) {
        List<StickerItem> result = new ArrayList<>();
        result.add(new StickerItem(data));
        return result;
    }

}

/*
 * Wraps MaterialClip items as resizable bars. Time getters and setters go to the clip, so dragging
 * the bar edits it, and keyframes and the two edge values are turned into pixels with the stored
 * scale. Top padding adds half the app's base padding to the stored value, and getTrimIn returns a
 * fixed large value rather than reading the clip. wrapList makes one item per clip, in list order.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音轨，配音轨道 item
 *
 */
public class VoiceItem extends BaseItem<TimedItem> {

    private final MaterialClip audio;

    private final TimeConverter scale;

    public VoiceItem(MaterialClip data, TimeConverter scale) {
        audio = data;
        this.scale = scale;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#F7A52B");
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + AppInfoUtils.getBasePadding() / 2;
    }

    @Override
    public int getViewType() {
        return 300;
    }

    @Override
    public int getId() {
        return audio.getId();
    }

    @Override
    public long getTrimIn() {
        return Long.MAX_VALUE >> 1;
    }

    @Override
    public long getDuration() {
        return this.audio.getDuration();
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        // Minimum width is 100 time units through the passed scale. The maximum is the drag limit
        // field, which defaults to Integer.MAX_VALUE >> 1.
        return scale.toFrame(100L);
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        return maxPixels;
    }

    @Override
    public long getInPoint() {
        return this.audio.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.audio.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {
        this.audio.setInPoint(value);
    }

    @Override
    public void setRange(long in, long out) {
        this.audio.setRange(in, out);
    }

    public String getSource() {
        return this.audio.getPath();
    }

    @Override
    public List<Integer> getKeyframes() {
        List<Integer> result = new ArrayList<>();
        // Each offset becomes one pixel position, kept in the clip's order, in a new list on each
        // call.
        for (Long offset : audio.getKeyframes()) {
            result.add(scale.toFrame(offset));
        }
        return result;
    }

    /**
     * The edge values come from the clip's getTrackIndex and getIndex, each passed through the
     * scale.
     */
    public int getStartPixel() {
        return scale.toFrame(audio.getTrackIndex());
    }

    public int getEndPixel() {
        return scale.toFrame(audio.getIndex());
    }

    /**
     * Returns the clip's item list directly, without conversion to pixels.
     */
    public List<TypedTrimmableItem> getMarkers() {
        return audio.getItems();
    }

    public static List<VoiceItem> wrapList(List<MaterialClip> list, TimeConverter scale) {
        List<VoiceItem> result = new ArrayList<>();
        for (MaterialClip data : list) {
            result.add(new VoiceItem(data, scale));
        }
        return result;
    }

}

/*
 * Wraps a sticker clip as a timeline bar, with extra accessors for its sub-items, source path and
 * pixel bounds. Range edits go to the clip. Start and end pixels are computed on demand from the
 * clip's track index and index through the stored scale, so they follow any later change to the
 * clip. ofFilters makes one item for each clip, in list order, and all of them share one scale.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;

import java.util.ArrayList;
import java.util.List;

public class FilterItem2 extends BaseItem<TimedItem> {

    private final StickerClip clip;
    private final TimeConverter scale;

    public FilterItem2(StickerClip clip, TimeConverter scale) {
        this.clip = clip;
        this.scale = scale;
    }

    public static List<FilterItem2> ofFilters(List<StickerClip> clips, TimeConverter scale) {
        List<FilterItem2> itemList = new ArrayList<>();
        for (StickerClip clip : clips) {
            itemList.add(new FilterItem2(clip, scale));
        }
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
    public int getMaxPixels(TimeConverter scale) {
        // Returns the inherited maxPixels value unchanged, with no cap applied.
        return maxPixels;
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        // Converts 100 with the scale passed in rather than the stored one.
        return scale.toFrame(100);
    }
    @Override
    public int getId() {
        return clip.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#36FFB2");
    }

    @Override
    public int getPaddingTop() {
        // Always zero, replacing whatever top padding the base class would give.
        return 0;
    }
    /**
     * Returns the clip's own item list from getItems.
     */
    public List<TypedTrimmableItem> getSubFrames() {
        return clip.getItems();
    }
    /**
     * The start pixel comes from getTrackIndex and the end pixel below from getIndex, both
     * converted with the stored scale.
     */
    public int getStartPixel() {
        return scale.toFrame(clip.getTrackIndex());
    }
    public int getEndPixel() {
        return scale.toFrame(clip.getIndex());
    }
    public String getSourcePath() {
        return clip.getPath();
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
        return 460;
    }
}

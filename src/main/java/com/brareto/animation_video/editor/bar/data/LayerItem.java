/*
 * Wraps one caption clip as a resizable bar. The time getters and setters read and write the clip
 * directly, so an edit to the bar changes the clip. Keyframe offsets and the two edge values are
 * converted to pixels with the TimeConverter given at construction. fromCaptions builds one item
 * per clip, in list order.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TypedTimedItem;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效轨道item
 */
public class LayerItem extends BaseItem<TimedItem> {

    private final CaptionClip layer;

    /**
     * Scale fixed at construction and used by getKeyframes and the pixel getters, while
     * getMinPixels uses the scale passed to it.
     */
    private final TimeConverter scale;


    public LayerItem(CaptionClip data, TimeConverter scale) {
        this.scale = scale;
        layer = data;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#31DB75");
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + AppInfoUtils.getBasePadding() / 2;
    }

    @Override
    public int getViewType() {
        return 320;
    }

    @Override
    public int getId() {
        return layer.getId();
    }

    @Override
    public long getTrimIn() {
        return Long.MAX_VALUE >> 1;
    }

    @Override
    public long getDuration() {
        return layer.getDuration();
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        // Minimum width is 100 time units converted with the given scale, one tenth of the base
        // class's 1000.
        return scale.toFrame(100L);
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        // Maximum width is the drag limit field, which stays at Integer.MAX_VALUE >> 1 until
        // something sets it.
        return maxPixels;
    }

    @Override
    public long getInPoint() {
        return layer.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return layer.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {
        layer.setInPoint(value);
    }

    @Override
    public void setRange(long in, long out) {
        layer.setRange(in, out);
    }

    @Override
    public List<Integer> getKeyframes() {
        List<Integer> result = new ArrayList<>();
        // Each offset is converted on its own, so the result keeps the clip's order and count.
        for (Long offset : layer.getKeyframes()) {
            result.add(scale.toFrame(offset));
        }
        return result;
    }

    public String getName() {
        return layer.getFontName();
    }

    public int getStartPixel() {
        return scale.toFrame(layer.getTrackIndex());
    }

    public int getEndPixel() {
        return scale.toFrame(layer.getIndex());
    }

    /**
     * 获取同一个轨道的marker
     */
    public List<TypedTimedItem> getMarkers() {
        return layer.getItems();
    }

    public static List<LayerItem> fromCaptions(List<CaptionClip> tracks, TimeConverter scale) {
        List<LayerItem> result = new ArrayList<>();
        for (CaptionClip data : tracks) {
            result.add(new LayerItem(data, scale));
        }
        return result;
    }

}

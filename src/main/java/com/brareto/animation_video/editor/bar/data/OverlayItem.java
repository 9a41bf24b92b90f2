/*
 * Wraps one image clip as a resizable bar. Time getters and setters delegate to the PaintClip, and
 * keyframes, the two edge values and markers come from it, converted to pixels with the stored
 * scale where they are times. getTrimIn returns the base class's fixed large value. wrapSingle
 * gives a one-item list for a single clip.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轨道item
 *
 */
public class OverlayItem extends BaseItem<TimedItem> {

    private final PaintClip image;

    private final TimeConverter scale;


    public OverlayItem(PaintClip image, TimeConverter scale) {
        this.image = image;
        this.scale = scale;
    }

    @Override
    public int getViewType() {
        return 500;
    }

    @Override
    public int getId() {
        return image.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#F83E75");
    }

    /**
     * Same value as BaseItem: Long.MAX_VALUE >> 1.
     */
    @Override
    public long getTrimIn() {
        return super.getTrimIn();
    }

    @Override
    public long getDuration() {
        return this.image.getDuration();
    }

    @Override
    public long getInPoint() {
        return this.image.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.image.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {
        this.image.setInPoint(value);
    }

    @Override
    public void setRange(long in, long out) {
        this.image.setRange(in, out);
    }

    @Override
    public List<Integer> getKeyframes() {
        List<Integer> result = new ArrayList<>();
        // Offsets are converted one by one into a new list on each call.
        for (Long offset : image.getKeyframes()) {
            result.add(scale.toFrame(offset));
        }
        return result;
    }

    /**
     * Returns the clip's item list as it is, without conversion to pixels.
     */
    public List<TypedTrimmableItem> getMarkers() {
        return image.getItems();
    }

    /**
     * 记录 item 的时间 start
     */
    public int getStartPixel() {
        // Converts the clip's getTrackIndex value through the scale, as LayerItem and VoiceItem
        // do.
        return scale.toFrame(image.getTrackIndex());
    }

    /**
     * 记录 item 的时间 end
     */
    public int getEndPixel() {
        return scale.toFrame(image.getIndex());
    }

    public String getSource() {
        return this.image.getPath();
    }

    public static List<OverlayItem> wrapSingle(PaintClip data, TimeConverter scale) {
        List<OverlayItem> result = new ArrayList<>();
        result.add(new OverlayItem(data, scale));
        return result;
    }
}

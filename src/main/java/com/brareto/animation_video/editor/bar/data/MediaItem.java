/*
 * Wraps each video clip of a track as a bar that cannot be resized. Getters and setters go
 * straight to the BackgroundClip, while width limits and keyframe positions come through the
 * TimeConverter. fromTrackData makes one item per clip, in the track's order.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频轨道item
 * <p>
 */
public class MediaItem extends BaseItem<TimedItem> {

    /**
     * Public, so callers can reach the wrapped clip directly.
     */
    public final BackgroundClip clip;

    private final TimeConverter scale;

    public MediaItem(BackgroundClip data, TimeConverter scale) {
        clip = data;
        resizable = false;
        this.scale = scale;
    }

    @Override
    public int getViewType() {
        return 200;
    }

    @Override
    public int getId() {
        return clip.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#6236FF");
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
    public long getDuration() {
        return clip.getDuration();
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return scale.toFrame(100L);
    }

    /**
     * Maximum width is the clip's maximum duration through the scale, and the minimum is 100 time
     * units through the same scale. The drag limit field maxPixels is not consulted here.
     */
    @Override
    public int getMaxPixels(TimeConverter scale) {
        return scale.toFrame(clip.getMaxDuration());
    }

    @Override
    public void setInPoint(long value) {
        this.clip.setInPoint(value);
    }

    @Override
    public void setRange(long in, long out) {
        this.clip.setRange(in, out);
    }

    @Override
    public List<Integer> getKeyframes() {
        List<Integer> result = new ArrayList<>();
        // A fresh list on each call, with one pixel position per keyframe offset.
        for (Long offset : clip.getKeyframes()) {
            result.add(scale.toFrame(offset));
        }
        return result;
    }

    public static List<MediaItem> fromTrackData(VideoTrackDraft track, TimeConverter scale) {
        List<MediaItem> result = new ArrayList<>();
        for (BackgroundClip data : track.getClips()) {
            result.add(new MediaItem(data, scale));
        }
        return result;
    }

}

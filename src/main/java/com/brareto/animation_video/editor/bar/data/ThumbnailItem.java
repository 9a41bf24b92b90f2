/*
 * Wraps one picture-in-picture clip as a timeline bar with a thumbnail, keyframe markers and width
 * limits taken from the clip. Keyframes use the scale stored at construction. getMaxPixels and
 * getMinPixels use the scale given at each call. Edits to the in point or range go straight to the
 * clip. ofVideoClips builds one item for each clip, all sharing one scale.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailItem extends BaseItem<TimedItem> {
    private final TimeConverter scale;
    private final PipClip clip;

    public ThumbnailItem(PipClip clip, TimeConverter scale) {
        this.scale = scale;
        this.clip = clip;
    }

    public static List<ThumbnailItem> ofVideoClips(List<PipClip> clips, TimeConverter scale) {
        List<ThumbnailItem> itemList = new ArrayList<>();
        for (PipClip clip : clips) {
            itemList.add(new ThumbnailItem(clip, scale));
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
    public List<Integer> getKeyframes() {
        // Maps each keyframe time with the stored scale and keeps the clip's order. An empty
        // keyframe list gives an empty result.
        List<Integer> keyframes = new ArrayList<>();
        for (long keyframe : clip.getKeyframes()) {
            keyframes.add(scale.toFrame(keyframe));
        }
        return keyframes;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        // The upper bound is the clip's maximum duration and the lower bound below is 100, both
        // converted with the parameter scale.
        return scale.toFrame(clip.getMaxDuration());
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return scale.toFrame(100);
    }
    @Override
    public int getId() {
        return clip.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#FFDB74");
    }

    public Bitmap getThumbnail() {
        // The thumbnail is read from the clip's getFrame on each call.
        return clip.getFrame();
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
    public long getTrimIn() {
        // Trim-in comes from the clip, unlike items that return a fixed value.
        return clip.getTrimIn();
    }

    @Override
    public int getViewType() {
        return 540;
    }
}

/*
 * Wraps music clips as resizable bars tied to an anchor time. Getters and setters go to the
 * MusicClip, the trim-in comes from the clip, and width is capped by both the drag limit and the
 * clip's maximum duration. wrapClips builds one item per clip and sets each startPixel from the
 * gap between the anchor and that clip's in point.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音轨，音乐轨道 item
 *
 */
public class VideoItem extends BaseItem<TimedItem> {

    private final MusicClip clip;
    private final TimeConverter scale;

    /**
     * Anchor time shared by every item from one wrapClips call; it drives both startPixel and the
     * bottom padding.
     */
    private final long anchorTime;
    private final List<MusicClip> siblings;

    public VideoItem(MusicClip data, TimeConverter scale, long anchorTime, List<MusicClip> siblings) {
        this.anchorTime = anchorTime;
        clip = data;
        this.scale = scale;
        this.siblings = siblings;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#0091FF");
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    @Override
    public int getViewType() {
        return 340;
    }

    @Override
    public int getId() {
        return clip.getId();
    }

    @Override
    public long getTrimIn() {
        return clip.getTrimIn();
    }

    @Override
    public long getDuration() {
        return this.clip.getDuration();
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return scale.toFrame(100L);
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        // The smaller cap wins. For example, a drag limit of 300 pixels and a clip maximum that
        // converts to 500 gives 300.
        return Math.min(maxPixels, scale.toFrame(this.clip.getMaxDuration()));
    }

    @Override
    public long getInPoint() {
        return this.clip.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.clip.getOutPoint();
    }

    public String getName() {
        return this.clip.getName();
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
    public int getPaddingBottom() {
        int offset;
        offset = scale.toFrame(-this.anchorTime) + AppInfoUtils.getBasePadding() / 2;
        // The stored padding acts as a floor, and the anchor-based offset is used only when it is
        // larger.
        return Math.max(offset, super.getPaddingBottom());
    }

    public static List<VideoItem> wrapClips(List<MusicClip> clips, TimeConverter scale, long anchorTime) {
        List<VideoItem> result = new ArrayList<>();
        for (MusicClip data : clips) {
            VideoItem seqClip = new VideoItem(data, scale, anchorTime, clips);
            // An anchorTime of 5000 and an in point of 2000 give toFrame(3000). Whenever the
            // converted value is negative, startPixel is 0.
            seqClip.startPixel = Math.max(scale.toFrame(anchorTime - seqClip.getInPoint()), 0);
            result.add(seqClip);
        }
        return result;
    }

}

/*
 * Wraps one sound clip as a timeline bar whose width limits come from the clip. The maximum is the
 * clip's maximum duration converted with the caller's scale, and the minimum is 100 converted the
 * same way. Range edits, trim-in, name and timing all pass straight through to the clip.
 * ofStickers makes one item for each clip in list order.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

public class StickerItem2 extends BaseItem<TimedItem> {
    private final SoundClip clip;

    public StickerItem2(SoundClip clip) {
        this.clip = clip;
    }

    public static List<StickerItem2> ofStickers(List<SoundClip> clips) {
        List<StickerItem2> itemList = new ArrayList<>();
        for (SoundClip clip : clips) {
            itemList.add(new StickerItem2(clip));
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
        // Recomputed on each call, so a change to the clip's maximum duration or to the scale
        // takes effect at once.
        return scale.toFrame(clip.getMaxDuration());
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        // Uses the same caller-supplied scale as the maximum, so both bounds are in the same unit.
        return scale.toFrame(100);
    }

    @Override
    public int getId() {
        return clip.getId();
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
        return clip.getTrimIn();
    }

    @Override
    public int getViewType() {
        return 360;
    }

    public String getName() {
        return clip.getName();
    }
}

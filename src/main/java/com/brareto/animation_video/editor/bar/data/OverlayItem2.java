/*
 * Exposes each voice clip as a timeline bar. setInPoint and setRange write through to the clip,
 * and the getters read its id, duration and in and out points back. ofOverlays builds one item for
 * each clip in list order, and an empty input gives an empty list. Width limits and padding come
 * from the base class unchanged.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

public class OverlayItem2 extends BaseItem<TimedItem> {
    /**
     * The item's only state; every call reads or changes this clip directly.
     */
    private final VoiceClip clip;

    public OverlayItem2(VoiceClip clip) {
        this.clip = clip;
    }

    public static List<OverlayItem2> ofOverlays(List<VoiceClip> clips) {
        List<OverlayItem2> itemList = new ArrayList<>();
        for (VoiceClip clip : clips) {
            itemList.add(new OverlayItem2(clip));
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
    public int getId() {
        return clip.getId();
    }

    @Override
    public int getColor() {
        return Color.parseColor("#0091FF");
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
        return 380;
    }
}

/*
 * Shows each caption clip as a timeline bar labelled with the clip's font name. Range edits go to
 * the clip, while width limits, padding and trim-in are set here. The maximum width is the
 * inherited value, and the minimum is 100 converted with the caller's scale. The top padding is
 * pushed down by half the base padding. ofTransitions makes one item for each clip in list order.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class TransitionItem extends BaseItem<TimedItem> {
    private final CaptionClip clip;

    public TransitionItem(CaptionClip clip) {
        this.clip = clip;
    }

    public static List<TransitionItem> ofTransitions(List<CaptionClip> clips) {
        List<TransitionItem> itemList = new ArrayList<>();
        for (CaptionClip clip : clips) {
            itemList.add(new TransitionItem(clip));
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
        // Returns the inherited maxPixels value with no cap.
        return maxPixels;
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
        return Color.parseColor("#36FFB2");
    }

    @Override
    public int getPaddingTop() {
        // Adds half the base padding to the inherited value, using integer division, so a base
        // padding of 9 adds 4.
        return super.getPaddingTop() + AppInfoUtils.getBasePadding() / 2;
    }

    @Override
    public long getTrimIn() {
        // A fixed trim-in that does not depend on the clip.
        return 4611686018427387903L;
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

    public String getLabel() {
        // The label is the clip's font name, read on each call.
        return clip.getFontName();
    }

    @Override
    public int getViewType() {
        return 320;
    }


}

/*
 * Builds the audio lane's bars. When the draft has no music, sound or voice clips, a single
 * unmerged bar covers the given start to end. Otherwise every audio clip is gathered, and clips
 * that cross each other are merged into one bar per group. The merged flag picks the bar's color,
 * and because the setters do nothing and resizable is false, these bars only display.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.timeline.ClipRange;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.animation_video.task.timeline.draft.AudioTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频轨道item
 *
 */
public class SegmentItem extends BaseItem<TimedItem> {

    private final TimedItem span;

    /**
     * True for bars built from clips, false for the single placeholder bar used when there is no
     * audio.
     */
    public final boolean merged;

    public SegmentItem(boolean merged, TimedItem span) {
        this.merged = merged;
        this.span = span;
        resizable = false;
    }

    @Override
    public int getViewType() {
        return 102;
    }

    @Override
    public int getId() {
        return -2;
    }

    @Override
    public int getColor() {
        return Color.parseColor(merged ? "#0091FF" : "#2C303B");
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return 0;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        return Integer.MAX_VALUE >> 1;
    }

    @Override
    public long getDuration() {
        return this.span.getDuration();
    }

    @Override
    public long getInPoint() {
        return this.span.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.span.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {

    }

    @Override
    public void setRange(long in, long out) {

    }

    public static List<SegmentItem> buildSegments(AudioTrackDraft audio, long start, long end) {
        boolean hasAudio = !audio.getMusics().isEmpty() || !audio.getSoundGroups().isEmpty() || !audio.getVoiceGroups().isEmpty();
        List<SegmentItem> result = new ArrayList<>();
        // With no audio, the caller gets exactly one bar from start to end, so the lane is never
        // empty.
        if (!hasAudio) {
            result.add(new SegmentItem(false, new ClipRange(start, end)));
            return result;
        }
        List<TimedItem> list = new ArrayList<>();
        // Music clips are copied into new ClipRange objects, while sound and voice clips are added
        // as they are.
        for (MusicClip clip : audio.getMusics()) {
            long start_ = clip.getInPoint();
            long end_ = clip.getOutPoint();
            list.add(new ClipRange(start_, end_));
        }
        for (List<SoundClip> subList : audio.getSoundGroups()) {
            list.addAll(subList);
        }
        for (List<VoiceClip> subList : audio.getVoiceGroups()) {
            list.addAll(subList);
        }
        while (!list.isEmpty()) {
            List<TimedItem> overlappingSpans = new ArrayList<>();
            long groupStart = -1;
            long groupEnd = 0;
            for (TimedItem item : list) {
                // Uses the same test as EffectItem: the first remaining item always joins, and a
                // later item joins only if it crosses the group's growing range. Items that only
                // touch stay apart, so [0,10] and [10,20] give two bars. An item skipped earlier
                // waits for a later group, so [0,10], [20,30], [5,25] yield [0,25] and [20,30].
                if (groupStart == -1 || (item.getInPoint() < groupStart && item.getOutPoint() > groupStart) || (item.getInPoint() < groupEnd && item.getOutPoint() > groupStart)) {
                    if (groupStart == -1 || item.getInPoint() < groupStart) {
                        groupStart = item.getInPoint();
                    }
                    if (item.getOutPoint() > groupEnd) {
                        groupEnd = item.getOutPoint();
                    }
                    overlappingSpans.add(item);
                }
            }
            result.add(new SegmentItem(true, new ClipRange(groupStart, groupEnd)));
            list.removeAll(overlappingSpans);
            overlappingSpans.clear();
        }
        return result;
    }
}

/*
 * Wraps one motion clip as a timeline bar and passes its name, id and range edits straight through
 * to the clip. Keyframe times are converted with the scale stored at construction. The width
 * limits use the scale passed to each call. ofAudioClips builds one item for each motion of a
 * role, in the role's order.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioItem extends BaseItem<TimedItem> {

    private final MotionClip clip;
    /**
     * The converter used for keyframe mapping. The scale parameters of getMaxPixels and
     * getMinPixels hide this field inside those methods.
     */
    private final TimeConverter scale;

    public AudioItem(MotionClip clip, TimeConverter scale) {
        this.clip = clip;
        this.scale = scale;
    }

    /**
     * A role with no motions gives an empty list, and every item shares the same scale.
     */
    public static List<AudioItem> ofAudioClips(Role role, TimeConverter scale) {
        List<AudioItem> itemList = new ArrayList<>();
        for (MotionClip clip : role.getMotions()) {
            itemList.add(new AudioItem(clip, scale));
        }
        return itemList;
    }

    public String getName() {
        return clip.getName();
    }

    @Override
    public void setInPoint(long inPoint) {
        clip.setInPoint(inPoint);
    }

    @Override
    public void setRange(long start, long end) {
        clip.setRange(start, end);
    }

    /**
     * Each keyframe time from the clip goes through the stored scale's toFrame, and the clip's
     * order is kept.
     */
    @Override
    public List<Integer> getKeyframes() {
        List<Integer> keyframes = new ArrayList<>();
        for (long keyframe : clip.getKeyframes()) {
            keyframes.add(scale.toFrame(keyframe));
        }
        return keyframes;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        // While leftHandle is set, the fixed cap is returned as is. Otherwise the inherited
        // maxPixels value is clipped to that same cap.
        return leftHandle ? 1073741823: Math.min(maxPixels, 1073741823);
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        // Converts 100 with the scale passed in, not the stored one, to get the minimum width.
        return scale.toFrame(100);
    }

    @Override
    public int getId() {
        return clip.getId();
    }

    @Override
    public int getColor() {
        //#40D5DC
        return Color.parseColor("#40D5DC");
    }

    @Override
    public long getTrimIn() {
        return 4611686018427387903L;
    }

    @Override
    public int getPaddingTop() {
        // Keeps the padding at no less than half the base padding, using integer division. A base
        // padding of 9 gives 4, so a smaller inherited value is raised to 4.
        return Math.max(super.getPaddingTop(), AppInfoUtils.getBasePadding() / 2);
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
        return 241;
    }
}

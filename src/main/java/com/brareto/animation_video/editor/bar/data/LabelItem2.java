/*
 * Builds read-only label bars from the motion clips of every role in a role track draft.
 * groupLabels collects each motion and records its role's path, then sweeps the remaining clips in
 * passes. Each pass merges the clips whose range meets the span grown so far. It then emits one
 * item listing the role path of each merged clip. The item's range is fixed once it is built.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.timeline.ClipRange;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.timeline.draft.RoleTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelItem2 extends BaseItem<TimedItem> {
    /**
     * The span is set at construction, and setInPoint and setRange leave it untouched.
     */
    private final TimedItem segment;
    public final List<String> texts;   //角色文字

    public LabelItem2(List<String> texts, TimedItem segment) {
        this.segment = segment;
        this.texts = texts;
        // Turns off the inherited resizable flag for every label item.
        this.resizable = false;
    }

    public int getId() {
        return -2;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#40D5DC");
    }

    /**
     * 把所有角色的片段按相连的时间范围分组.
     */
    public static List<LabelItem2> groupLabels(RoleTrackDraft roleTrackDraft) {
        List<LabelItem2> list = new ArrayList<>();

        List<MotionClip> remain = new ArrayList<>();
        // Maps each clip to its role's path. If a clip appears under two roles, it keeps only the
        // path of the last one.
        Map<MotionClip, String> clipTextMap = new HashMap<>();

        List<Role> roleList = roleTrackDraft.getRoles();
        for (Role role : roleList) {
            List<MotionClip> motions = role.getMotions();
            for (MotionClip motionClip : motions) {
                clipTextMap.put(motionClip, role.getPath());
                remain.add(motionClip);
            }
        }

        // This list is reused across passes and cleared at the end of each one, so the next pass
        // starts empty.
        List<MotionClip> clips = new ArrayList<>();

        //循环把相连的片段加入集合
        while (!remain.isEmpty()) {
            long end = 0;
            long start = -1;
            for (MotionClip clip : remain) {
                // A clip is skipped only when it lies wholly after end or wholly before start, so
                // ranges that touch are joined. Each pass is one sweep in list order. With [0,5],
                // [20,30], [4,21], the first pass gives [0,21] from the first and third clips, and
                // [20,30] stays alone for the second pass.
                if ((start != -1) && ((clip.getInPoint() > end) || (clip.getOutPoint() < start)) &&
                        ((clip.getOutPoint() < start) || (clip.getInPoint() >= start))) {
                    continue;
                }
                if ((start == -1) || (clip.getInPoint() < start)) {
                    start = clip.getInPoint();
                }
                if ((clip.getOutPoint() > end)) {
                    end = clip.getOutPoint();
                }
                clips.add(clip);
            }
            // Holds one entry for each merged clip, so a role with two clips in the span appears
            // twice.
            List<String> names = new ArrayList<>();
            for (MotionClip groupClip : clips) {
                names.add(clipTextMap.get(groupClip));
            }

            list.add(new LabelItem2(names, new ClipRange(start, end)));
            remain.removeAll(clips);
            clips.clear();
        }

        return list;
    }

    @Override
    public long getDuration() {
        return segment.getDuration();
    }

    @Override
    public long getInPoint() {
        return segment.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return segment.getOutPoint();
    }

    @Override
    public void setInPoint(long start) {
    }

    @Override
    public void setRange(long start, long end) {
    }

    @Override
    public int getViewType() {
        return 103;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        return 1073741823;
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        // The minimum width converts 100 with the scale passed in, while the maximum above is a
        // fixed cap.
        return scale.toFrame(100);
    }
}

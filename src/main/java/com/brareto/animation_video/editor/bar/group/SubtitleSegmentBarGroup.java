/*
 * Binds TransitionItem entries to SubtitleSegmentBar views within the generic BarGroup, and
 * supplies a constant title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.SubtitleSegmentBar;
import com.brareto.animation_video.editor.bar.data.TransitionItem;

/**
 * @describe 分段编辑的字幕
 */
public class SubtitleSegmentBarGroup extends BarGroup<TransitionItem, SubtitleSegmentBar> {
    public SubtitleSegmentBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("字幕", R.mipmap.anim_video_identify_subtitle);
    }

    /**
     * Each call builds a new SubtitleSegmentBar from the group's Context and the given item, so
     * repeated calls never share a bar.
     */
    @Override
    protected SubtitleSegmentBar createBar(TransitionItem panelEntity) {
        return new SubtitleSegmentBar(getContext(), panelEntity);
    }
}

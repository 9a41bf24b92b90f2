/*
 * Binds GroupItem2 entries to PipRowBar views within the generic BarGroup, and supplies a constant
 * title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.PipRowBar;
import com.brareto.animation_video.editor.bar.data.GroupItem2;

/**
 * @describe 画中画
 */
public class PipRowBarGroup extends BarGroup<GroupItem2, PipRowBar> {
    public PipRowBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("画中画", R.mipmap.anim_video_painter);
    }

    /**
     * Each call builds a new PipRowBar from the group's Context and the given item.
     */
    @Override
    protected PipRowBar createBar(GroupItem2 panelEntity) {
        return new PipRowBar(getContext(), panelEntity);
    }
}

/*
 * Binds EffectItem2 entries to SpecialEffectBar views within the generic BarGroup, and supplies a
 * constant title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.SpecialEffectBar;
import com.brareto.animation_video.editor.bar.data.EffectItem2;

/**
 * @describe 特效
 */
public class SpecialEffectBarGroup extends BarGroup<EffectItem2, SpecialEffectBar> {
    public SpecialEffectBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("特效", R.mipmap.anim_video_special_effect);
    }

    /**
     * Each call builds a new SpecialEffectBar from the group's Context and the given item, so
     * repeated calls never share a bar.
     */
    @Override
    protected SpecialEffectBar createBar(EffectItem2 panelEntity) {
        return new SpecialEffectBar(getContext(), panelEntity);
    }
}

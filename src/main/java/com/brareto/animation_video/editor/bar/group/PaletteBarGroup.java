/*
 * Binds ClipTrackItem entries to PaletteBar views within the generic BarGroup, and supplies a
 * constant title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.PaletteBar;
import com.brareto.animation_video.editor.bar.data.ClipTrackItem;

/**
 * @describe 调色
 */
public class PaletteBarGroup extends BarGroup<ClipTrackItem, PaletteBar> {
    public PaletteBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("校色", R.mipmap.anim_video_change_video_property);
    }

    /**
     * Each call builds a new PaletteBar from the group's Context and the given item.
     */
    @Override
    protected PaletteBar createBar(ClipTrackItem panelEntity) {
        return new PaletteBar(getContext(), panelEntity);
    }
}

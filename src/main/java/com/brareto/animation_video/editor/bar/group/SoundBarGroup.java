/*
 * Binds StickerItem2 entries to SoundBar views within the generic BarGroup, and supplies a
 * constant title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.SoundBar;
import com.brareto.animation_video.editor.bar.data.StickerItem2;

/**
 * @describe 音效
 */
public class SoundBarGroup extends BarGroup<StickerItem2, SoundBar> {
    public SoundBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("音效", R.mipmap.anim_video_music_effect);
    }

    /**
     * Each call builds a new SoundBar from the group's Context and the given item.
     */
    @Override
    protected SoundBar createBar(StickerItem2 panelEntity) {
        return new SoundBar(getContext(), panelEntity);
    }
}

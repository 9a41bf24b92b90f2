/*
 * Binds FilterItem2 entries to StickerBar views within the generic BarGroup, and supplies a
 * constant title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.StickerBar;
import com.brareto.animation_video.editor.bar.data.FilterItem2;

/**
 * @describe 贴纸
 */
public class StickerBarGroup extends BarGroup<FilterItem2, StickerBar> {
    public StickerBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("贴纸", R.mipmap.anim_video_sticker);
    }

    /**
     * Each call builds a new StickerBar from the group's Context and the given item.
     */
    @Override
    protected StickerBar createBar(FilterItem2 panelEntity) {
        return new StickerBar(getContext(), panelEntity);
    }
}

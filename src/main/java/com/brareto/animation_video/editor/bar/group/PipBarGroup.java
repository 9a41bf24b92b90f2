/*
 * Binds ThumbnailItem entries to PipBar views within the generic BarGroup, and supplies a constant
 * title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.PipBar;
import com.brareto.animation_video.editor.bar.data.ThumbnailItem;

/**
 * @describe 画中画
 */
public class PipBarGroup extends BarGroup<ThumbnailItem, PipBar> {
    public PipBarGroup(Context context) {
        super(context);
    }

    /**
     * Uses the same title text as PipRowBarGroup but a different icon resource.
     */
    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("画中画", R.mipmap.anim_video_caption);
    }

    @Override
    protected PipBar createBar(ThumbnailItem panelEntity) {
        return new PipBar(getContext(), panelEntity);
    }
}

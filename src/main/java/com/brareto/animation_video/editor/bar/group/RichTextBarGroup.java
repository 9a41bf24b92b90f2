/*
 * Binds TextItem entries to RichTextBar views within the generic BarGroup, and supplies a constant
 * title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.RichTextBar;
import com.brareto.animation_video.editor.bar.data.TextItem;

/**
 * @describe  富字
 */
public class RichTextBarGroup extends BarGroup<TextItem, RichTextBar> {
    public RichTextBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("素材", R.mipmap.anim_video_smile);
    }

    /**
     * Each call builds a new RichTextBar from the group's Context and the given item.
     */
    @Override
    protected RichTextBar createBar(TextItem panelEntity) {
        return new RichTextBar(getContext(), panelEntity);
    }
}

/*
 * Bar for an EffectItem that adds nothing to ElementBar, so only the coloured rounded background
 * is drawn.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.content.Context;

import com.brareto.animation_video.editor.bar.data.EffectItem;

/**
 * 颜色特技的视图
 */
public class ColorFxBar extends ElementBar<EffectItem> {

    public ColorFxBar(Context context, EffectItem entity) {
        super(context, entity);
    }
}

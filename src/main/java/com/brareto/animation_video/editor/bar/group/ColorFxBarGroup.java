/*
 * Row of ColorFxBar views for EffectItem data, with the special-effect icon in its header;
 * BarGroup calls createBar once per added item and handles layout, selection, trimming and moving.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.ColorFxBar;
import com.brareto.animation_video.editor.bar.data.EffectItem;

public class ColorFxBarGroup extends BarGroup<EffectItem, ColorFxBar> {

    public ColorFxBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("特效", R.mipmap.anim_video_special_effect);
    }

    @Override
    protected ColorFxBar createBar(EffectItem data) {
        return new ColorFxBar(getContext(), data);
    }

}

/*
 * Row of MaterialBar views for VoiceItem data, with the material icon in its header; BarGroup
 * handles placement and gestures and calls createBar once for each item passed to addBar.
 */
package com.brareto.animation_video.editor.bar.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.MaterialBar;
import com.brareto.animation_video.editor.bar.data.VoiceItem;

@SuppressLint("ViewConstructor")
public class MaterialBarGroup extends BarGroup<VoiceItem, MaterialBar> {

    public MaterialBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("素材", R.mipmap.anim_video_material);
    }

    @Override
    protected MaterialBar createBar(VoiceItem data) {
        return new MaterialBar(getContext(), data);
    }


}

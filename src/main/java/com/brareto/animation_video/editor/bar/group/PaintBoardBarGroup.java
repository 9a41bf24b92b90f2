/*
 * Row of PaintBoardBar views for OverlayItem data with the painter icon and label in its header;
 * BarGroup handles layout and touch, calling createBar once for each item handed to addBar.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.PaintBoardBar;
import com.brareto.animation_video.editor.bar.data.OverlayItem;

public class PaintBoardBarGroup extends BarGroup<OverlayItem, PaintBoardBar> {

    public PaintBoardBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("画笔", R.mipmap.anim_video_painter);
    }

    @Override
    protected PaintBoardBar createBar(OverlayItem data) {
        return new PaintBoardBar(getContext(), data);
    }

}

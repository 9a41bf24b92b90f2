/*
 * Row of PaintBoardMainBar views for GroupedItem data, with the same painter header as
 * PaintBoardBarGroup; BarGroup positions, selects and drags the bars and calls createBar once per
 * added item.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.PaintBoardMainBar;
import com.brareto.animation_video.editor.bar.data.GroupedItem;

public class PaintBoardGroupMainBar extends BarGroup<GroupedItem, PaintBoardMainBar> {

    public PaintBoardGroupMainBar(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("画笔", R.mipmap.anim_video_painter);
    }

    @Override
    protected PaintBoardMainBar createBar(GroupedItem data) {
        return new PaintBoardMainBar(getContext(), data);
    }

}

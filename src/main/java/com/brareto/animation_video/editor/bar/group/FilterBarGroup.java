/*
 * Row of FilterBar views for StickerItem data, with the filter icon in its header; placement and
 * drag handling are inherited from BarGroup, which calls createBar for each added item.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.FilterBar;
import com.brareto.animation_video.editor.bar.data.StickerItem;

public class FilterBarGroup extends BarGroup<StickerItem, FilterBar> {

    public FilterBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("滤镜", R.mipmap.anim_video_filter);
    }

    @Override
    protected FilterBar createBar(StickerItem data) {
        return new FilterBar(getContext(), data);
    }

}

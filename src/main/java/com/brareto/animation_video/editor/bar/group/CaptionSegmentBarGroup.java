/*
 * Row of CaptionSegmentBar views for LayerItem data, sharing the caption icon and label text with
 * the CaptionBarGroup header; layout, selection and drag handling all come from BarGroup, which
 * calls createBar once per added item.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.CaptionSegmentBar;
import com.brareto.animation_video.editor.bar.data.LayerItem;

public class CaptionSegmentBarGroup extends BarGroup<LayerItem, CaptionSegmentBar> {

    public CaptionSegmentBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("文本", R.mipmap.anim_video_caption);
    }

    @Override
    protected CaptionSegmentBar createBar(LayerItem data) {
        return new CaptionSegmentBar(getContext(), data);
    }

}

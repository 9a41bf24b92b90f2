/*
 * Row of CaptionBar views for GroupItem data; BarGroup supplies all layout and touch handling, and
 * this class adds only the header label and caption icon plus the bar factory that addBar calls.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.CaptionBar;
import com.brareto.animation_video.editor.bar.data.GroupItem;

public class CaptionBarGroup extends BarGroup<GroupItem, CaptionBar> {

    public CaptionBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("文本", R.mipmap.anim_video_caption);
    }

    @Override
    protected CaptionBar createBar(GroupItem data) {
        return new CaptionBar(getContext(), data);
    }

}

/*
 * Row of BackgroundBar views for MediaItem data that draws above sibling rows and, after a trim on
 * the checked bar is committed, calls a caller-supplied RefreshListener.
 */
package com.brareto.animation_video.editor.bar.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.BackgroundBar;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.editor.bar.data.MediaItem;

@SuppressLint("ViewConstructor")
public class BackgroundBarGroup extends BarGroup<MediaItem, BackgroundBar> {

    private final RefreshListener refresher;

    public BackgroundBarGroup(Context context, RefreshListener listener) {
        super(context);
        this.refresher = listener;
        setZ(1); // Make it sit on the top of the others
    }

    @Override
    public Pair<String, Integer> getTitleValue() {
        return Pair.create("背景", R.mipmap.anim_video_background);
    }

    @Override
    public void applyCheckedBarChange(TimeConverter converter) {
        super.applyCheckedBarChange(converter);
        // The base call has already passed the new range to the item; with no checked bar it did
        // nothing, so no refresh is sent.
        if (getCheckedBar() == null) return;
        refresher.refresh();
    }

    @Override
    protected BackgroundBar createBar(MediaItem data) {
        return new BackgroundBar(getContext(), data);
    }

    /**
     * Single callback fired after each committed trim.
     */
    public interface RefreshListener {
        void refresh();
    }

}

/*
 * Row of MusicBar views for VideoItem data, with the audio icon and a fixed label in its header;
 * BarGroup positions each bar and handles gestures, calling createBar once per added item.
 */
package com.brareto.animation_video.editor.bar.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.MusicBar;
import com.brareto.animation_video.editor.bar.data.VideoItem;

@SuppressLint("ViewConstructor")
public class MusicBarGroup extends BarGroup<VideoItem, MusicBar> {

    public MusicBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("音乐", R.mipmap.anim_video_audio);
    }

    @Override
    protected MusicBar createBar(VideoItem data) {
        return new MusicBar(getContext(), data);
    }

}

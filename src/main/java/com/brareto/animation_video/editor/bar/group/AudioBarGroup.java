/*
 * Row of AudioBar views for SegmentItem data, with the music icon and a fixed label in its header.
 */
package com.brareto.animation_video.editor.bar.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.AudioBar;
import com.brareto.animation_video.editor.bar.data.SegmentItem;

@SuppressLint("ViewConstructor")
public class AudioBarGroup extends BarGroup<SegmentItem, AudioBar> {

    public AudioBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("音频", R.mipmap.anim_video_music);
    }

    /**
     * Called by BarGroup.addBar for each item, which then sizes, positions and adds the returned
     * bar.
     */
    @Override
    protected AudioBar createBar(SegmentItem data) {
        return new AudioBar(getContext(), data);
    }

}

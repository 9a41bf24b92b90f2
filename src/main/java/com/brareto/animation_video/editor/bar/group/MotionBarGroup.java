/*
 * Row of RoleMotionBar views for AudioItem data whose header label comes from the constructor
 * instead of a fixed string, so each instance can be titled separately; the role icon is fixed and
 * BarGroup does the rest.
 */
package com.brareto.animation_video.editor.bar.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.RoleMotionBar;
import com.brareto.animation_video.editor.bar.data.AudioItem;

@SuppressLint("ViewConstructor")
public class MotionBarGroup extends BarGroup<AudioItem, RoleMotionBar> {

    private final String title;

    public MotionBarGroup(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create(title, R.mipmap.anim_video_role);
    }

    @Override
    protected RoleMotionBar createBar(AudioItem data) {
        return new RoleMotionBar(getContext(), data);
    }

}

/*
 * Binds OverlayItem2 entries to VoiceBar views within the generic BarGroup, and supplies a
 * constant title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.VoiceBar;
import com.brareto.animation_video.editor.bar.data.OverlayItem2;

/**
 * @describe 语音
 */
public class VoiceBarGroup extends BarGroup<OverlayItem2, VoiceBar> {
    public VoiceBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("语音", R.mipmap.anim_video_voice_by_text);
    }

    /**
     * Each call builds a new VoiceBar from the group's Context and the given item.
     */
    @Override
    protected VoiceBar createBar(OverlayItem2 panelEntity) {
        return new VoiceBar(getContext(), panelEntity);
    }
}

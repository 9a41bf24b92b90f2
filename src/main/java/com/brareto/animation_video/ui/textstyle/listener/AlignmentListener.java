package com.brareto.animation_video.ui.textstyle.listener;

import com.brareto.animation_video.ui.CaptionAnimationFragment;

/**
 * Caption animation page: the in, out and period animations and their durations (ms).
 */
public interface AlignmentListener {
    void applyAnimation(String assetId, String type, String path, CaptionAnimationFragment.ReadyCallback callback);

    String getSelectedId(String type);

    int getStoredValue(String type);

    void setStoredValue(String type, int duration);

    /** The caption's length in milliseconds. */
    int getDuration();
}

/*
 * Lets a dialog read and write animation items and their in, period and out timings through string
 * keys.
 */
package com.brareto.animation_video.dialog;

import com.brareto.animation_video.ui.AnimationFragment;

public interface AnimParamCallback {
    int getItemCount();
    String getItemValue(String id);
    void setTiming(String key, int total);
    int getTiming(String key);
    void setItemValue(String id, String key, String userStr, AnimationFragment.ReadyCallback callback);
}

/*
 * Callback contract through which a prompt picker reports selection, removal and playback
 * progress, and asks its host for the current prompt text.
 */
package com.syriRa.VCore.activity.callback;

import com.syriRa.VCore.entity.ChatVideoPromptBean;

public interface PromptPlaybackListener {
    void onPromptSelected(ChatVideoPromptBean prompt,boolean isPlaying,int selectedIndex);

    void onProgressChanged(float progress, int duration);

    void onPlaybackStart();

    String currentPromptText();

    void onPromptRemoved(int selectedIndex);
}

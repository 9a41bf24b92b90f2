/*
 * Callback contract delivering a selected ModuleMusiic, float volume and speed values, plus
 * argument-free onDismiss and onStartView notices.
 */
package com.brareto.route.callback;

import com.brareto.route.bean.ModuleMusiic;

public interface MusicVolumeListener {
    void onMusicSelected(ModuleMusiic musicData);

    void onVolumeChanged(float volume);

    void onSpeedChanged(float speed);

    void onDismiss();

    void onStartView();
}

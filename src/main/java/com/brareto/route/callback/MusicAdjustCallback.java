/*
 * Callback contract delivering a selected ModuleMusiic, float progress and volume values, and an
 * argument-free dismiss notice.
 */
package com.brareto.route.callback;

import com.brareto.route.bean.ModuleMusiic;

public interface MusicAdjustCallback {
    void onMusicSelected(ModuleMusiic musicData);

    void onProgress(float progress);

    void onVolumeChanged(float volume);

    void onDismiss();
}

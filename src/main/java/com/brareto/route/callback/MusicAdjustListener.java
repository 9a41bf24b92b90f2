/*
 * Declares the same four methods as MusicAdjustCallback: a selected ModuleMusiic, float progress
 * and volume, and a dismiss notice.
 */
package com.brareto.route.callback;

import com.brareto.route.bean.ModuleMusiic;

public interface MusicAdjustListener {
    void onMusicSelected(ModuleMusiic musicData);

    void onProgress(float progress);

    void onVolumeChanged(float volume);

    void onDismiss();
}

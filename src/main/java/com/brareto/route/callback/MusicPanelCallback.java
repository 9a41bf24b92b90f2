/*
 * Callback contract passing a selected ModuleMusiic, float progress, and two argument-free
 * notices, onDismiss and onStartView.
 */
package com.brareto.route.callback;

import com.brareto.route.bean.ModuleMusiic;

public interface MusicPanelCallback {
    void onMusicSelected(ModuleMusiic music);

    void onProgress(float progress);

    void onDismiss();

    void onStartView();
}

/*
 * Declares the same four methods as MusicPanelCallback: music selection, progress, dismiss and
 * start-view notices.
 */
package com.brareto.route.callback;

import com.brareto.route.bean.ModuleMusiic;

public interface MusicPanelListener {
    void onMusicSelected(ModuleMusiic music);
    void onProgress(float progress);
    void onDismiss();
    void onStartView();
}

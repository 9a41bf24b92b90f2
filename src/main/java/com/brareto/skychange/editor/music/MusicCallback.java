package com.brareto.skychange.editor.music;

import com.brareto.route.bean.ModuleMusiic;

/** What the music chooser reports to the sky editor. */
public interface MusicCallback {
    void onVolumeChanged(float volume);

    void onMusicSelected(ModuleMusiic music);
}

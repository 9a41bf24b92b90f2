/*
 * PlayableClip backed directly by an NvsAudioClip, which reads and writes the clip's left and
 * right volume gain.
 */
package com.valtara.timeline.refactor.fx_element.playable;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsVolume;

public class AudioPlayableClip implements PlayableClip {
    private NvsAudioClip audioClip;

    public AudioPlayableClip(NvsAudioClip audioClip) {
        this.audioClip = audioClip;
    }

    @Override
    public Pair<Float, Float> getVolume() {
        NvsVolume volume = audioClip.getVolumeGain();
        return Pair.create(volume.leftVolume, volume.rightVolume);
    }

    @Override
    public void setVolume(float left, float right) {
        audioClip.setVolumeGain(left, right);
    }

    /**
     * Volume changes already reach the clip in setVolume, so nothing is pending and commit always
     * succeeds.
     */
    @Override
    public boolean commit() {
        return true;
    }
}

/*
 * Static factory that wraps an audio clip as a PlayableClip; the private constructor blocks
 * instances.
 */
package com.valtara.timeline.refactor.fx_element.playable;

import com.meicam.sdk.NvsAudioClip;

public class PlayableClipFactory {
    private PlayableClipFactory() {
    }

    public static PlayableClip create(NvsAudioClip audioClip) {
        return new AudioPlayableClip(audioClip);
    }
}

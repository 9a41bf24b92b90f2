/*
 * Carries a single audio file path string, set by the constructor and read back only through its
 * getter.
 */
package com.brareto.animation_video.model.event;

public class EventTextTransformVoice {
    private String audioFilePath;

    public EventTextTransformVoice(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }
}

package com.shixing.sxvideoengine;

/** Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: a sound added to a render, with its volume, length (seconds) and looping. */
public class AudioTrack {
    final String path;
    private float volume = 1f;
    private float duration;
    private boolean loop;

    public AudioTrack(String path) {
        this.path = path;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setDuration(float seconds) {
        duration = seconds;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}

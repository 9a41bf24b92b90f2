package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a sound in a mix, from a time, with its volume and looping. */
public class AudioLayer {
    final String path;
    final long startUs;
    private float volume = 1f;
    private boolean looping;

    AudioLayer(String path, long startUs) {
        this.path = path;
        this.startUs = startUs;
    }

    public AudioLayer setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}

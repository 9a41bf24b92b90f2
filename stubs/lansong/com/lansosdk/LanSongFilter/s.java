package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a flash of light, of a strength. */
public class s extends h0 {
    private float volume;

    public void setVolume(float volume) {
        this.volume = volume;
    }
}

package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a flash of light, of a strength. */
public class LanSongFlashFilter extends LanSongFilter {
    private float volume;

    public void setVolume(float volume) {
        this.volume = volume;
    }
}

package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour saturation (1: unchanged). */
public class LanSongSaturationFilter extends LanSongFilter {
    private float saturation;

    public LanSongSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}

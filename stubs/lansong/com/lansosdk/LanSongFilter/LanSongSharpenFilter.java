package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: sharpening (0: none). */
public class LanSongSharpenFilter extends LanSongFilter {
    private float sharpness;

    public LanSongSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }
}

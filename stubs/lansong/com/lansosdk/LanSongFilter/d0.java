package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: sharpening (0: none). */
public class d0 extends h0 {
    private float sharpness;

    public d0(float sharpness) {
        this.sharpness = sharpness;
    }
}

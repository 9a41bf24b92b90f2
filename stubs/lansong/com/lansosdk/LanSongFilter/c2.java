package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour saturation (1: unchanged). */
public class c2 extends h0 {
    private float saturation;

    public c2(float saturation) {
        this.saturation = saturation;
    }
}

package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a turn of the hue, in degrees. */
public class r0 extends h0 {
    private float hue;

    public r0(float hue) {
        this.hue = hue;
    }
}

package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a turn of the hue, in degrees. */
public class LanSongHueFilter extends LanSongFilter {
    private float hue;

    public LanSongHueFilter(float hue) {
        this.hue = hue;
    }
}

package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the white balance, as a colour temperature (kelvin) and a tint. */
public class LanSongWhiteBalanceFilter extends LanSongFilter {
    private float temperature;
    private float tint;

    public LanSongWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }
}

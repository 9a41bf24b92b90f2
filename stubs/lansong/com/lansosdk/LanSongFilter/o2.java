package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the white balance, as a colour temperature (kelvin) and a tint. */
public class o2 extends h0 {
    private float temperature;
    private float tint;

    public o2(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }
}

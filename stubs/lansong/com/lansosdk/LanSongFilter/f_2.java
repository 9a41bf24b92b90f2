package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a colour look table at an intensity. */
public class f_2 extends h0 {
    private float intensity = 1f;

    public f_2(String filterName) {
        super(filterName);
    }

    /** Sets the intensity. */
    public void b(float intensity) {
        this.intensity = intensity;
    }
}

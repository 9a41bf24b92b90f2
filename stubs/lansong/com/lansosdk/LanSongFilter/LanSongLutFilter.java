package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a colour look table at an intensity. */
public class LanSongLutFilter extends LanSongFilter {
    private float intensity = 1f;

    public LanSongLutFilter(String filterName) {
        super(filterName);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}

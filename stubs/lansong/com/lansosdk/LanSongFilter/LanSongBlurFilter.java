package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a blur of a strength. */
public class LanSongBlurFilter extends LanSongFilter {
    private float blurFactor;

    public void setBlurFactor(float blurFactor) {
        this.blurFactor = blurFactor;
    }
}

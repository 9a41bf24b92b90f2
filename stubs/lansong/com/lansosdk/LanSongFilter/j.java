package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a blur of a strength. */
public class j extends h0 {
    private float blurFactor;

    /** Sets the blur factor. */
    public void g(float blurFactor) {
        this.blurFactor = blurFactor;
    }
}

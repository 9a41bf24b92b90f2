package com.lansosdk.box;

import com.lansosdk.LanSongAe.LSOAeDrawable;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: one AE composition of a photo album, with the pictures put into it. */
public class FrameGroup {
    final LSOAeDrawable composition;
    final int width;
    final int height;

    public FrameGroup(LSOAeDrawable composition, int width, int height) {
        this.composition = composition;
        this.width = width;
        this.height = height;
    }
}

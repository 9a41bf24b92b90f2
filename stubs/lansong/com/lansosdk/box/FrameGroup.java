package com.lansosdk.box;

import f.d.b.s;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: one AE composition of a photo album, with the pictures put into it. */
public class FrameGroup {
    final s composition;
    final int width;
    final int height;

    public FrameGroup(s composition, int width, int height) {
        this.composition = composition;
        this.width = width;
        this.height = height;
    }
}

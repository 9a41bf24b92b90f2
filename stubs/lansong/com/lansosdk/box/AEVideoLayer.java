package com.lansosdk.box;

import com.lansosdk.LanSongFilter.h0;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the video layer under an AE composition. */
public class AEVideoLayer extends Layer {
    final String source;

    public AEVideoLayer(String source, int padWidth, int padHeight, h0 filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.source = source;
    }
}

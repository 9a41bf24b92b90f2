package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the video layer under an AE composition. */
public class AEVideoLayer extends Layer {
    final String source;

    public AEVideoLayer(String source, int padWidth, int padHeight, LanSongFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.source = source;
    }
}

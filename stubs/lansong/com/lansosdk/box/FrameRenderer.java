package com.lansosdk.box;

import com.lansosdk.LanSongFilter.h0;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: runs a filter over a texture into its own; with no GL the input texture comes out. */
public class FrameRenderer {
    private h0 filter;
    private int output = -1;

    public FrameRenderer(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
    }

    public void setFilter(h0 filter) {
        this.filter = filter;
    }

    public void draw(int textureId) {
        output = textureId;
    }

    public int getOutputTexture() {
        return output;
    }

    public void release() {
        if (filter != null) {
            filter.onDestroy();
            filter = null;
        }
    }
}

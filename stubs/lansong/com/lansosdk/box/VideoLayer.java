package com.lansosdk.box;

import android.graphics.SurfaceTexture;

import com.lansosdk.LanSongFilter.h0;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer fed by a player through a surface (its video texture).
 * Frames sent to the surface are taken and dropped.
 */
public class VideoLayer extends Layer {
    private SurfaceTexture texture;

    VideoLayer(int padWidth, int padHeight, int videoWidth, int videoHeight, h0 filter) {
        super(padWidth, padHeight, filter, DrawPadUpdateMode.AUTO_FLUSH);
        setLayerSize(videoWidth, videoHeight);
    }

    public SurfaceTexture getVideoTexture() {
        if (texture == null) {
            texture = new SurfaceTexture(false);
        }
        return texture;
    }

    @Override
    protected void release() {
        super.release();
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}

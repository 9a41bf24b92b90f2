package com.lansosdk.box;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer whose picture the app pushes frame by frame. */
public class DataLayer extends Layer {
    private Bitmap frame;

    DataLayer(int padWidth, int padHeight, int width, int height) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        setLayerSize(width, height);
    }

    /** recycle: the previous picture is recycled when this one replaces it. */
    public void pushBitmapWithCycle(Bitmap bitmap, boolean recycle) {
        if (recycle && frame != null && frame != bitmap && !frame.isRecycled()) {
            frame.recycle();
        }
        frame = bitmap;
    }
}

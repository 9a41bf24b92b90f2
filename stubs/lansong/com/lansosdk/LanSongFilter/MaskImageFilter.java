package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the picture masked by a mask picture, frame by frame. */
public class MaskImageFilter extends h0 {
    private Bitmap maskBitmap;

    /** recycle: the previous mask is recycled when replaced. */
    public void setMaskBitmap(Bitmap mask, boolean recycle) {
        if (recycle && maskBitmap != null && maskBitmap != mask && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = mask;
    }
}

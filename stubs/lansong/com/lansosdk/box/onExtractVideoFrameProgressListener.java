package com.lansosdk.box;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: each extracted frame. */
public interface onExtractVideoFrameProgressListener {
    void onExtractBitmap(Bitmap bitmap, long timeUs);
}

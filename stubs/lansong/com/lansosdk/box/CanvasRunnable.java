package com.lansosdk.box;

import android.graphics.Canvas;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: drawing on a canvas layer's canvas at a time. */
public interface CanvasRunnable {
    void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs);
}

package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a drawing pad failed. */
public interface onDrawPadErrorListener {
    void onError(DrawPad drawPad, int what);
}

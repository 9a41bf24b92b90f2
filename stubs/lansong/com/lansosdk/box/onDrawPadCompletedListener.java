package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a drawing pad has ended. */
public interface onDrawPadCompletedListener {
    void onCompleted(DrawPad drawPad);
}

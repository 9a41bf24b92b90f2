package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the running time of a drawing pad. */
public interface onDrawPadRunTimeListener {
    void onRunTime(DrawPad drawPad, long currentTimeUs);
}

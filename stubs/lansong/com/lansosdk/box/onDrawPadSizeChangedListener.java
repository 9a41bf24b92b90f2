package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the size a drawing pad view takes. */
public interface onDrawPadSizeChangedListener {
    void onSizeChanged(int viewWidth, int viewHeight);
}

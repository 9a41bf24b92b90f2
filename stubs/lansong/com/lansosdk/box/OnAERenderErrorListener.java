package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an AE render failed. */
public interface OnAERenderErrorListener {
    void onError(String error);
}

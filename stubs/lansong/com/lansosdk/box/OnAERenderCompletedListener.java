package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an AE render has ended, with the output path. */
public interface OnAERenderCompletedListener {
    void onCompleted(String dstPath);
}

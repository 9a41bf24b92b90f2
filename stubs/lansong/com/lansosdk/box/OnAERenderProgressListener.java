package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the progress of an AE render. */
public interface OnAERenderProgressListener {
    void onProgress(long timeUs, int percent);
}

package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the progress of an export, on the export thread. */
public interface OnLanSongSDKThreadProgressListener {
    void onLanSongSDKProgress(long presentationTimeUs, int percent);
}

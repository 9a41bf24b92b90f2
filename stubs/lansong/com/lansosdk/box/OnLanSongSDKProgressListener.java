package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the progress of an export, on the main thread. */
public interface OnLanSongSDKProgressListener {
    void onLanSongSDKProgress(long presentationTimeUs, int percent);
}

package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an export has ended, with the output path. */
public interface OnLanSongSDKCompletedListener {
    void onLanSongSDKCompleted(String dstPath);
}

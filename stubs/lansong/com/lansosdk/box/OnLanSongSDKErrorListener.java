package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an export failed. */
public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorCode);
}

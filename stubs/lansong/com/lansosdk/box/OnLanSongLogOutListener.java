package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's log lines. */
public interface OnLanSongLogOutListener {
    void onLogOut(int format, String msg);
}

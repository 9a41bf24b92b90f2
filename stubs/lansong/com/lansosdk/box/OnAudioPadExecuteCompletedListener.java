package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an audio mix has ended, with the output path. */
public interface OnAudioPadExecuteCompletedListener {
    void onCompleted(String dstPath);
}

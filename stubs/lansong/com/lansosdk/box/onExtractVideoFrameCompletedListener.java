package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: frame extraction has ended. */
public interface onExtractVideoFrameCompletedListener {
    void onCompleted(ExtractVideoFrame extractor);
}

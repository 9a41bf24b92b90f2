package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: frame extraction failed. */
public interface onExtractVideoFrameErrorListener {
    void onError(ExtractVideoFrame extractor);
}

package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for Qiniu Pili streaming's StreamStatusCallback (com.qiniu.pili.droid.streaming).
 */
public interface StreamStatusCallback {

    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}

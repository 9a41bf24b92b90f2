package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for Qiniu Pili streaming's StreamingStateChangedListener
 * (com.qiniu.pili.droid.streaming).
 */
public interface StreamingStateChangedListener {

    void onStateChanged(StreamingState state, Object extra);
}

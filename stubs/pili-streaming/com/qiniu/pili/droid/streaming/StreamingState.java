package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for Qiniu Pili streaming's StreamingState (com.qiniu.pili.droid.streaming): the states a
 * streaming manager reports.
 */
public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    SENDING_BUFFER_EMPTY,
    SENDING_BUFFER_FULL,
    AUDIO_RECORDING_FAIL,
    INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL
}

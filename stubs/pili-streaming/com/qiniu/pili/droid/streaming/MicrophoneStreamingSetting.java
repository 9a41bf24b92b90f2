package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for Qiniu Pili streaming's MicrophoneStreamingSetting (com.qiniu.pili.droid.streaming):
 * the microphone settings a screen stream may take; the app passes none.
 */
public class MicrophoneStreamingSetting {
}

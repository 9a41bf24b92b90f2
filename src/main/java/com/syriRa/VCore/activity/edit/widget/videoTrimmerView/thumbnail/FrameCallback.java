package com.syriRa.VCore.activity.edit.widget.videoTrimmerView.thumbnail;

/**
 * Receives each extracted frame with its index. Single method, so callers pass a lambda.
 */
public interface FrameCallback<T, U> {
    void onFrame(T frame, U index);
}

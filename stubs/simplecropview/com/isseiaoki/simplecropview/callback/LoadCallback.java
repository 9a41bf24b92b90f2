package com.isseiaoki.simplecropview.callback;

/** Stand-in for SimpleCropView's LoadCallback: the image is shown, or why loading failed. */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}

package com.qiniu.android.storage;

/**
 * Stand-in for Qiniu's UpCancellationSignal (com.qiniu.android.storage): asked while an upload
 * runs whether to stop it.
 */
public interface UpCancellationSignal {

    boolean isCancelled();
}

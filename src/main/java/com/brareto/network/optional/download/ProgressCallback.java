/*
 * Receives polled progress: bytes on disk so far and the expected total.
 */
package com.brareto.network.optional.download;

public interface ProgressCallback {
    void onProgress(long finished, long total);
}

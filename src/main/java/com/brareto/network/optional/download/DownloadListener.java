/*
 * Callbacks for one download: byte progress while the file grows, then onSuccess or onError at the
 * end.
 */
package com.brareto.network.optional.download;

/**
 * 下载状态监听器，回调是否同步由{@link DownloadRequest#setSyncCallback(boolean)}决定，否则位于UI线程
 */
public interface DownloadListener {
    void onSuccess(final DownloadRequest request);
    void onError(final Exception e);
    void onProgress(final long finished, final long total);
}

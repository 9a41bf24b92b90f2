package com.brareto.middle.download;

import com.brareto.network.optional.download.DownloadRequest;

import java.util.List;

/**
 * Progress is a percentage; with total progress it covers all requests, otherwise only the current
 * one.
 */
public interface DownloadListener {
    void onProgress(int progress);

    /**
     * Receives the deduplicated request list once every request has succeeded.
     */
    void onSuccess(List<DownloadRequest> tasks);

    void onFailure();

    void onCancel();
}

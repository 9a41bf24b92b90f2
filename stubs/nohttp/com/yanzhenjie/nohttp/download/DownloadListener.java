// Stand-in for NoHttp's DownloadListener (com.yanzhenjie.nohttp.download, not served): told on the UI
// thread how a download goes; what is the number the download was added under.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    /** isResume: it goes on from rangeSize bytes already on disk; allCount: whole size, or -1. */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress in percent (0 when the size is unknown), fileCount bytes so far, speed in bytes/s. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}

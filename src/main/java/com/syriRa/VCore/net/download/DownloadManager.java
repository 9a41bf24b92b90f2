/*
 * Wraps a NoHttp download queue to fetch one file or a list of files into given paths. Progress is
 * shown in a DownloadDialog unless the silent variant is used. A list is fetched one file at a
 * time: each finished download's onSuccess triggers the next, and a failure or cancel ends the
 * chain. The shared counters completedCount and totalCount let progress add up across files, and
 * downloadRequest tracks the request the dialog's cancel button stops. release must be the last
 * call.
 */
package com.syriRa.VCore.net.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Progress shown is completedCount * 100 plus the current file's percent, against a maximum of
     * totalCount * 100.
     */
    private int completedCount = 0;
    private int totalCount = 1;
    private DownloadQueue downloader;
    /**
     * This holds the most recently started request only, so the cancel button stops that request
     * and no earlier one.
     */
    private DownloadRequest downloadRequest;
    private Context context;
    private Activity activity;

    private DownloadDialog progressDialog;
    private List<DownloadItem> pendingTasks;

    public DownloadManager(Activity activity) {
        this.activity = activity;
        this.progressDialog = new DownloadDialog(this.activity, new DownloadDialog.CancelListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null)
                    downloadRequest.cancel();
            }
        });
        // The queue is started at once, so requests added later begin without further setup.
        this.downloader = NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    public DownloadManager(Context context) {
        this.context = context;
        // DownloadDialog casts this context to Activity, so this constructor still needs an
        // Activity.
        this.progressDialog = new DownloadDialog(this.context, new DownloadDialog.CancelListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null)
                    downloadRequest.cancel();
            }
        });
        this.downloader = NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    /**
     * 释放下载队列和对话框
     */
    public void release() {
        // After this runs, downloader and progressDialog are null, so no download method may be
        // called again.
        if (downloader != null) {
            downloader.cancelAll();
            downloader.stop();
        }
        downloader = null;
        progressDialog = null;
    }

    public void download(final DownloadItem downloadItem, final DownloadCallback callback) {
        // A file already on disk counts as done: onSuccess fires immediately, with no dialog and
        // no request.
        if (!TextUtils.isEmpty(downloadItem.filePath) && FileUtils2.isFileExists(downloadItem.filePath)) {
            if (callback != null)
                callback.onSuccess();
            return;
        }
        // Resetting the counters keeps an earlier batch from inflating progress or from triggering
        // the last-file check in onFinish too early.
        completedCount = 0;
        totalCount = 1;

        progressDialog.setMaxProgress2(100);
        startDownload(downloadItem, callback);
    }

    public void downloadAll(List<DownloadItem> items, final DownloadCallback callback) {
        // A null or empty list returns without calling the callback at all.
        if (items == null || items.size() == 0)
            return;
        completedCount = 0;
        totalCount = items.size();
        // For example, 3 items give a maximum of 300; the second file at 40% shows 140, so the
        // ring reads 46%.
        progressDialog.setMaxProgress2(totalCount * 100);
        pendingTasks = new ArrayList<>();
        // The items are copied so that removing them as they run leaves the caller's list
        // untouched.
        pendingTasks.addAll(items);
        downloadNext(callback);
    }

    /**
     * 不显示进度对话框，静默下载
     */
    public void downloadSilently(final DownloadItem downloadItem, final DownloadCallback callback) {
        // The request is built the same way as in startDownload. It also replaces downloadRequest,
        // so the dialog's cancel button would stop this request.
        this.downloadRequest = new DownloadRequest(downloadItem.url, RequestMethod.GET, FileUtils2.getDirName(downloadItem.getFilePath()), FileUtils2.getFileName(downloadItem.getFilePath()), false, false);

        this.downloader.add(1, downloadRequest, new DownloadListener() {
            @Override
            public void onCancel(int what) {
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (callback != null)
                    callback.onProgress(completedCount * 100 + progress);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                if (callback != null)
                    callback.onFail();

            }

            @Override
            public void onFinish(int what, String filePath) {
                completedCount++;
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

            }
        });

    }

    private void startDownload(final DownloadItem downloadItem, final DownloadCallback callback) {
        // The item's path is split into a directory and a file name for the request.
        this.downloadRequest = new DownloadRequest(downloadItem.url, RequestMethod.GET, FileUtils2.getDirName(downloadItem.getFilePath()), FileUtils2.getFileName(downloadItem.getFilePath()), false, false);
        if (progressDialog != null) {
            // In a batch this runs for every file, and the dialog stays open between files because
            // only the last file closes it.
            progressDialog.show();
            if (!TextUtils.isEmpty(downloadItem.message))
                progressDialog.setMessage(downloadItem.message);
        }

        // Every request uses what 1, and the listener methods ignore it.
        this.downloader.add(1, downloadRequest, new DownloadListener() {
            @Override
            public void onCancel(int what) {
                // A cancel or an error closes the dialog regardless of the batch count, and any
                // items still in pendingTasks are never started.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (progressDialog != null) {
                    progressDialog.updateProgress(completedCount * 100 + progress);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();

                if (callback != null)
                    callback.onFail();

            }

            @Override
            public void onFinish(int what, String filePath) {
                // The increment happens here, not in downloadNext's wrapper. With totalCount 3,
                // the dialog closes only after the third finish, but onSuccess still fires for
                // each file, which starts the next one.
                completedCount++;
                if (completedCount >= totalCount) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                }
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

            }
        });
    }


    private void downloadNext(final DownloadCallback callback) {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            // Items are taken from the end of the list, so [a, b, c] downloads c, then b, then a.
            final DownloadItem item = pendingTasks.get(pendingTasks.size() - 1);
            pendingTasks.remove(item);
            // An existing file is counted as finished without a request, and it closes the dialog
            // if it was the last; recursion then moves on to the next item.
            if (!TextUtils.isEmpty(item.filePath) && FileUtils2.isFileExists(item.filePath)) {
                completedCount++;
                if (completedCount >= totalCount && progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                downloadNext(callback);
                return;
            }

            // Success continues the chain, while a failure or cancel is passed up and stops it.
            startDownload(item, new DownloadCallback() {

                @Override
                public void onFail() {
                    if (callback != null)
                        callback.onFail();
                }

                @Override
                public void onSuccess() {
                    downloadNext(callback);
                }

                @Override
                public void onCancel() {
                    if (callback != null)
                        callback.onCancel();
                }
            });
        } else {
            // Reached once the list is empty, so the caller gets a single onSuccess for the whole
            // batch.
            if (callback != null)
                callback.onSuccess();
        }
    }

    /**
     * DownloadManager reads message directly, and a null or empty message leaves the dialog's text
     * unchanged.
     */
    public static class DownloadItem {
        private String url;
        private String filePath;
        private String message;

        public String getUrl() {
            return url;
        }

        public String getFilePath() {
            return filePath;
        }

        public DownloadItem setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadItem setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }
    }

    /**
     * Only onSuccess must be implemented. onProgress and onCancel do nothing by default, and
     * onFail shows a short toast suggesting another network.
     */
    public static abstract class DownloadCallback {
        public abstract void onSuccess();

        public void onProgress(int progress) {

        }

        public void onFail() {
            ToastUtils2.showShort("下载失败，请更换网络后尝试..");
        }

        public void onCancel() {

        }
    }
}

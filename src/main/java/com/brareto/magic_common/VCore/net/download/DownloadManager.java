/*
 * Downloads one file, or a list of files one after another, through a NoHttp download queue while
 * a DownloadDialog shows combined progress. downloadAll copies the list, and downloadNext pops
 * tasks, skips files already on disk, and starts the next download from each success callback
 * until the list is empty. finishedCount and totalCount are shared by all callbacks and turn each
 * file's percentage into one value out of totalCount*100. A failure or cancel closes the dialog
 * and ends the chain through the caller's callback. release stops the queue and drops the dialog.
 */
package com.brareto.magic_common.VCore.net.download;

import android.app.Activity;
import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private Activity activity;
    private DownloadDialog dialog;
    private DownloadQueue downloader;

    /**
     * Both counters are reset by downloadTask and downloadAll and updated from the listener
     * callbacks.
     */
    private int finishedCount = 0;
    private int totalCount = 1;
    private List<DownloadTask> tasks;
    /**
     * Always the most recently started request, which is the one the dialog's cancel button
     * cancels.
     */
    private DownloadRequest downloadRequest;


    public DownloadManager(Activity activity) {
        this.activity = activity;
        dialog = new DownloadDialog(this.activity, new DownloadDialog.ClickCancelListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
            }
        });
        // The queue allows five parallel downloads, but this class submits only one at a time.
        this.downloader = NoHttp.newDownloadQueue(5);
        this.downloader.start();
    }

    private void downloadNext(DownloadCallback callback) {
        if (tasks != null && tasks.size() > 0) {
            // Tasks are taken from the end, so [a, b, c] downloads c first and a last.
            DownloadTask task = tasks.get(tasks.size() - 1);
            tasks.remove(task);
            // 文件已存在时跳过下载
            if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
                finishedCount++;
                if (finishedCount >= totalCount && dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                downloadNext(callback);
            } else {
                startDownload(task, new DownloadCallback() {
                    @Override
                    public void onFail() {
                        if (callback != null) callback.onFail();
                    }

                    @Override
                    public void onSuccess() {
                        downloadNext(callback);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) callback.onCancel();
                    }
                });
            }
        } else {
            // callback is called here without a null check, so downloadAll needs a non-null
            // callback.
            callback.onSuccess();
        }
    }

    private void startDownload(DownloadTask task, DownloadCallback callback) {
        downloadRequest = new DownloadRequest(task.url, RequestMethod.GET, FileUtils2.getDirName(task.getFilePath()), FileUtils2.getFileName(task.getFilePath()), false, false);
        if (dialog != null) {
            dialog.show();
            if (!TextUtils.isEmpty(task.message)) {
                dialog.setMessage(task.message);
            }
        }

        // Every request uses what 1, and the listener ignores it.
        this.downloader.add(1, downloadRequest, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (dialog != null) {
                    // On the second of three files at 40 percent, this sends 1*100+40 = 140
                    // against a maximum of 300.
                    dialog.setProgress(finishedCount * 100 + progress);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (callback != null) callback.onFail();
            }

            @Override
            public void onFinish(int what, String filePath) {

                // The count goes up before onSuccess, so downloadNext sees this file as done.
                finishedCount++;
                if (finishedCount >= totalCount) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onCancel(int what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (callback != null) callback.onCancel();
            }
        });
    }


    public void release() {
        if (downloader != null) {
            downloader.cancelAll();
            downloader.stop();
        }
        // After release, downloadTask and downloadAll can no longer be used, since both call
        // dialog directly.
        this.downloader = null;
        dialog = null;
    }

    public void downloadTask(DownloadTask task, final DownloadCallback callback) {
        // An existing file reports success at once, without showing the dialog or touching the
        // counters.
        if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        finishedCount = 0;
        totalCount = 1;
        dialog.setMaxProgress(100);

        startDownload(task, callback);

    }

    public void downloadAll(List<DownloadTask> tasks, final DownloadCallback callback) {
        // An empty or null list returns without calling the callback at all.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        finishedCount = 0;
        totalCount = tasks.size();
        dialog.setMaxProgress(totalCount * 100);
        // The list is copied because downloadNext removes items as it goes, leaving the caller's
        // list untouched.
        this.tasks = new ArrayList<>();
        this.tasks.addAll(tasks);
        downloadNext(callback);
    }

    /**
     * Only onSuccess must be overridden; onProgress is never called by DownloadManager.
     */
    public static abstract class DownloadCallback {

        public void onProgress(int progress) {
        }

        public abstract void onSuccess();

        public void onFail() {
            // By default a failure only shows a toast.
            ToastUtils2.show("下载失败，请更换网络后尝试..");
        }

        public void onCancel() {

        }
    }


    /**
     * The setters return this, so a task can be built in one chained expression.
     */
    public static class DownloadTask {
        private String url;
        private String filePath;
        private String message;

        public String getFilePath() {
            return filePath;
        }

        public DownloadTask setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTask setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DownloadTask setMessage(String message) {
            this.message = message;
            return this;
        }
    }

}

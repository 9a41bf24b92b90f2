/*
 * Downloads one file or a batch of files through a NoHttp download queue, running one request at a
 * time and starting the next only after the previous one succeeds. Files already present at their
 * target path are skipped and counted as finished. On the dialog path (download, downloadAll) a
 * DownLoadDialog has a maximum of task count times 100 and a value of finishedCount times 100 plus
 * the current file's percent; downloadAllWithProgress shows no dialog and passes each file's
 * percent to the callback. finishedCount, totalCount, taskList and currentRequest are shared
 * fields, so starting a new download resets them for any run still in progress.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.text.TextUtils;

import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

/***
 *  资源下载
 */

public class MaterialDownloader {

    /**
     * Created with 5 slots and started in the constructor; release sets it to null, after which
     * the start methods log and return without calling back.
     */
    private DownloadQueue downloader;
    private final Activity activity;
    private DownLoadDialog dialog;
    private DownloadRequest currentRequest;
    /**
     * Private copy of the batch; each task is removed as it is taken, so the list empties as the
     * batch advances.
     */
    private List<DownloadTask> taskList;
    /**
     * Counts both skipped and downloaded files in the current batch and serves as the base of the
     * dialog's progress value.
     */
    private int finishedCount = 0;
    /**
     * 1 for a single download and the list size for a batch; startDownload closes the dialog once
     * finishedCount reaches it.
     */
    private int totalCount = 1;

    public MaterialDownloader(Activity activity) {
        this.activity = activity;
        dialog = new DownLoadDialog(activity, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (currentRequest != null)
                    currentRequest.cancel();
            }
        });
        downloader = NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    /**
     * Takes tasks from the end of taskList, so a batch runs in reverse of the list given to
     * downloadAll. The caller gets one onSuccess after the last task, or one onFailure or onCancel
     * that stops the chain.
     */
    private void downloadNext(DownloadCallback callback) {
        if (taskList != null && taskList.size() > 0) {

            DownloadTask task = taskList.get(taskList.size() - 1);
            taskList.remove(task);
            // A task whose file already exists is counted and skipped with no request; an empty
            // filePath always goes to the network.
            if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
                finishedCount++;
                downloadNext(callback);
            }
            else {
                // Failure and cancel are forwarded and end the batch, while success moves on to
                // the next task. onStart is not overridden here, so the caller's onStart is not
                // called during batches.
                startDownload(task, new DownloadCallback() {
                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        downloadNext(callback);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
            }
        }
        else {
            //下载完了
            if (callback != null) {
                // Reached only with a non-null callback; with a null one this branch leaves the
                // dialog alone, although startDownload already closed it after the last file.
                callback.onSuccess();
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }

        }
    }
    /**
     * Same chain as downloadNext, but each file goes through startDownloadWithProgress, so no
     * dialog appears and the caller's onProgress gets each file's own 0 to 100 percent, restarting
     * at every file.
     */
    private void downloadNextWithProgress(DownloadCallback callback) {
        if (taskList != null && taskList.size() > 0) {
            DownloadTask task = taskList.get(taskList.size() - 1);
            taskList.remove(task);
            if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
                finishedCount++;
                downloadNextWithProgress(callback);
            }
            else {
                startDownloadWithProgress(task, new DownloadCallback() {
                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        downloadNextWithProgress(callback);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
            }
        }
        else {
            //下载完了
            if (callback != null) {
                callback.onSuccess();
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        }
    }

    private void startDownload(DownloadTask task, DownloadCallback callback) {
        // The target directory and file name are split out of filePath, so the file lands at
        // exactly the path the skip check looks for next time.
        currentRequest = new DownloadRequest(task.url, RequestMethod.GET, FileUtils2.getDirName(task.getFilePath()), FileUtils2.getFileName(task.getFilePath()), false, false);
        // The dialog is shown for every file, and task.message replaces its text when set.
        if (dialog != null) {
            dialog.show();
            if (!TextUtils.isEmpty(task.message)) {
                dialog.setMessage(task.message);
            }
        }
        // Once release has run, the queue is null: the error is logged and the callback gets no
        // event, so a batch stops without reporting.
        if (downloader == null) {
            LogUtils.e("下载出错：" + (task != null ? task.url + task.getFilePath() : ""));
            return;
        }
        downloader.add(1, currentRequest, new DownloadListener() {
            @Override
            public void onCancel(int what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (dialog != null) {
                    // Example: a batch of 3 has maximum 300; the second file at 40% with one file
                    // finished gives 140.
                    dialog.setProgress(finishedCount * 100 + progress);
                }
            }

            @Override
            public void onDownloadError(int what, Exception e) {
                // Closes the dialog and reports failure; the chain only advances on success, so
                // the remaining tasks are never started.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (callback != null) {
                    callback.onFailure();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(int what, String filePath) {
                // Counted before the callback so the next file's progress starts from the right
                // base; the dialog closes once the last file of the batch is done.
                finishedCount++;
                if (finishedCount >= totalCount) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }
    /**
     * Builds the same request as startDownload but shows no dialog: start, progress, error, cancel
     * and finish go only to the callback, and errors are not printed.
     */
    private void startDownloadWithProgress(DownloadTask task, DownloadCallback callback) {
        currentRequest = new DownloadRequest(task.url, RequestMethod.GET, FileUtils2.getDirName(task.getFilePath()), FileUtils2.getFileName(task.getFilePath()), false, false);
        if (downloader == null) {
            LogUtils.e("下载出错：" + (task != null ? task.url + task.getFilePath() : ""));
            return;
        }
        downloader.add(1, currentRequest, new DownloadListener() {
            @Override
            public void onCancel(int what) {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onDownloadError(int what, Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                finishedCount++;
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    public void release() {
        if (downloader != null) {
            // Cancels the requests in the queue, then drops both the queue and the dialog.
            downloader.cancelAll();
        }
        downloader = null;
        dialog = null;
    }

    public void download(DownloadTask task, DownloadCallback callback) {
        // An existing file goes straight to onSuccess without showing the dialog or resetting the
        // counters.
        if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Single-file counters: the dialog runs from 0 to 100 and closes when this file finishes.
        finishedCount = 0;
        totalCount = 1;
        dialog.setMax(100);
        startDownload(task, callback);
    }

    public void downloadAll(List<DownloadTask> taskList, DownloadCallback callback) {
        // A null or empty list returns without calling the callback at all.
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        finishedCount = 0;
        totalCount = taskList.size();
        dialog.setMax(totalCount * 100);
        // Copied so that removing taken tasks leaves the caller's list unchanged; tasks run from
        // its last element to its first.
        this.taskList = new ArrayList<>();
        this.taskList.addAll(taskList);
        downloadNext(callback);
    }

    public void downloadAllWithProgress(List<DownloadTask> taskList, DownloadCallback callback) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        // No setMax here, because this path never shows the dialog.
        finishedCount = 0;
        totalCount = taskList.size();
        this.taskList = new ArrayList<>();
        this.taskList.addAll(taskList);
        downloadNextWithProgress(callback);
    }

    public static class DownloadTask {
        public String url;
        public String filePath;
        /**
         * Shown in the dialog by startDownload when not empty; it has no setter and is assigned
         * directly.
         */
        public String message;

        public String getUrl() {
            return url;
        }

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
    }

    /**
     * Override onSuccess, or onComplete which onSuccess calls. Overriding onFailure drops the default toast.
     */
    public static abstract class DownloadCallback {
        /**
         * Reached only from download, whose callback goes straight to startDownload; the batch
         * wrappers do not pass it on.
         */
        public void onStart() {
        }
        public void onFailure() {
            // The default failure action is a short toast asking the user to switch networks and
            // try again.
            ToastUtils2.showShort("下载失败，请更换网络后尝试..");
        }
        public void onCancel() {
        }
        public void onProgress(int progress) {
        }
        public void onSuccess() {
            onComplete();
        }
        public void onComplete() {
        }
    }
}

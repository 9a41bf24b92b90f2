/*
 * Downloads one file or a batch through a NoHttp queue with a progress dialog, reusing
 * MaterialDownloader's task and callback types. It follows MaterialDownloader's dialog path: one
 * request at a time, files already on disk skipped, and a dialog value of finishedCount times 100
 * plus the current percent. It differs in setting the dialog text from each URL's extension and in
 * reversing a batch before running it. Unlike MaterialDownloader, its startDownload never forwards
 * onStart.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.text.TextUtils;

import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 *  资源下载
 */

public class ResourceDownloader {

    private DownloadQueue downloader;
    private final Activity activity;
    private DownLoadDialog dialog;
    private DownloadRequest currentRequest;
    private List<MaterialDownloader.DownloadTask> taskList;
    /**
     * Counts both skipped and downloaded files; together with totalCount it sets the dialog's
     * progress base and decides when the dialog closes.
     */
    private int finishedCount = 0;
    private int totalCount = 1;

    public ResourceDownloader(Activity activity) {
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
     * Takes tasks from the end of taskList. downloadAll reversed the list first, so tasks run in
     * the caller's original order.
     */
    private void downloadNext(MaterialDownloader.DownloadCallback callback) {
        if (taskList != null && taskList.size() > 0) {

            MaterialDownloader.DownloadTask task = taskList.get(taskList.size() - 1);
            // The text is set before the skip check, so even a skipped file updates it;
            // startDownload then replaces it with task.message when that is not empty.
            dialog.setMessage(getDownloadMessage(task.url));
            taskList.remove(task);
            if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
                finishedCount++;
                // A file that already exists counts as done and is skipped without a request.
                downloadNext(callback);
            }
            else {
                startDownload(task, new MaterialDownloader.DownloadCallback() {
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
            if (callback != null ) {
                // Completion fires only here, once for the whole batch, and only with a non-null
                // callback. The dialog is closed after onSuccess returns.
                callback.onSuccess();
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }

        }
    }


    /***
     * 获取下载中的提示。根据地址获取
     * @param urlStr
     * @return
     */
    public String getDownloadMessage(String urlStr){
        // Compares the last three characters case-sensitively: "a/b.png" gives the theme text and
        // "c.ttf" the font text, while "d.PNG", "e.jpeg" or a URL of 3 characters or fewer gives
        // the generic resource text.
        if (ObjectUtils.isNotEmpty(urlStr) && urlStr.length() > 3){
            String suffix = urlStr.substring(urlStr.length() - 3);
            if (ObjectUtils.equals(suffix,"jpg") || ObjectUtils.equals(suffix,"gif") || ObjectUtils.equals(suffix,"png")){
                return "正在下载主题...";
            } else if(ObjectUtils.equals(suffix,"ttf")){
                return "正在下载字体...";
            } else {
                return "正在下载资源...";
            }
        }else {
            return "正在下载资源...";
        }

    }
    private void startDownload(MaterialDownloader.DownloadTask task, MaterialDownloader.DownloadCallback callback) {
        currentRequest = new DownloadRequest(task.url, RequestMethod.GET, FileUtils2.getDirName(task.getFilePath()), FileUtils2.getFileName(task.getFilePath()), false, false);
        if (dialog != null) {
            dialog.show();
            if (!TextUtils.isEmpty(task.message)) {
                dialog.setMessage(task.message);
            }
        }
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

            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (dialog != null) {
                    // Example: a batch of 2 has maximum 200; the second file at 70% with one file
                    // finished gives 170.
                    dialog.setProgress(finishedCount * 100 + progress);
                }
            }

            @Override
            public void onDownloadError(int what, Exception e) {
                // Closes the dialog and reports failure; downloadNext only advances on success, so
                // later tasks are not started.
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
                finishedCount++;
                // The dialog closes when the last file of the batch finishes; the count rises
                // before onSuccess so the next file's progress starts from the new base.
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

    public void download(MaterialDownloader.DownloadTask task, MaterialDownloader.DownloadCallback callback) {
        // The dialog text is set even when the file exists and no download runs.
        dialog.setMessage(getDownloadMessage(task.url));
        // An existing file goes straight to onSuccess without showing the dialog.
        if (!TextUtils.isEmpty(task.filePath) && FileUtils2.isFileExists(task.filePath)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        finishedCount = 0;
        totalCount = 1;
        dialog.setMax(100);
        startDownload(task, callback);
    }
    /**
     * 下载多个。先倒序，依次下载。下载完一个下载另一个
     * @param taskList
     * @param callback
     */
    public void downloadAll(List<MaterialDownloader.DownloadTask> taskList, MaterialDownloader.DownloadCallback callback) {
        // A null or empty list returns without any callback.
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        //反转，再依次下载
        Collections.reverse(taskList);
        finishedCount = 0;
        totalCount = taskList.size();
        dialog.setMax(totalCount * 100);
        // Copied so that removing taken tasks does not shrink the caller's list.
        this.taskList = new ArrayList<>();
        this.taskList.addAll(taskList);
        downloadNext(callback);
    }

}

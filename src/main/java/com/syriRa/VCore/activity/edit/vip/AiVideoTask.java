/*
 * Follows a server-side AI video task, whose id is kept in UserSession, through polling and
 * download to merging an audio track into the result. The constructor reads the stored id and, if
 * there is one, shows a wait dialog. pollTaskResult then queries every two seconds while the
 * server reports an estimate, and downloads the finished video to a cache file. composeVideo lays
 * audioPath over that video and hands the output path to the callback. Success and compose failure
 * clear the stored id and video path; a failed poll asks the server to cancel the task instead.
 */
package com.syriRa.VCore.activity.edit.vip;

import android.os.Handler;
import android.text.TextUtils;

import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.brareto.aiqueue.bean.ResponseAiTask;
import com.brareto.aiqueue.net.AiQueueInterface;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;

import java.util.ArrayList;
import java.util.List;

public class AiVideoTask {

    /**
     * Stays null when the constructor finds no stored task id.
     */
    private WaitDialog progressDialog;
    private String taskId;

    Handler handler = new Handler();
    private WaitListener callback;
    /**
     * Set when the dialog handles back and never reset, so this instance ignores every later poll
     * result.
     */
    private boolean cancelled = false;
    private String audioPath;
    private BaseActivity activity;
    private MaterialDownloader downloader;

    public AiVideoTask(BaseActivity activity, WaitListener listener, String audioPath) {
        this.activity = activity;
        callback = listener;
        this.audioPath = audioPath;

        taskId = UserSession.getWipeVideoAiTaskKey();

        // Without a stored id there is nothing to follow, so no dialog is created.
        if (TextUtils.isEmpty(taskId)) return;

        progressDialog = new WaitDialog(activity, new WaitListener() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onBackDeal() {
                // Marks the task as abandoned before forwarding, so a poll response that arrives
                // later returns early.
                cancelled = true;
                if (listener != null) {
                    listener.onBackDeal();
                }
            }

            @Override
            public void clickCancel() {
                if (listener != null) {
                    listener.clickCancel();
                }
            }
        });
        progressDialog.show();
    }


    /**
     * Downloads the single result file to a new cache path with an .mp4 suffix and starts
     * composition once the downloader reports completion. The downloader is kept so cancelDownload
     * can release it.
     */
    private void downloadVideo(String url) {
        progressDialog.setTimeText("视频正在下载中...");
        String videoPath = DirectoryManager.getFileCachePathFor(".mp4");

        downloader = new MaterialDownloader(activity);
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(url);
        task.setFilePath(videoPath);
        tasks.add(task);
        downloader.downloadAll(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                composeVideo(videoPath);
            }
        });
    }

    /**
     * Any exception while setting up composition is printed and reported as a failure.
     */
    private void composeVideo(String videoPath) {
        try {
            VideoOneDo2 vod = new VideoOneDo2(activity, videoPath);
            vod.addAudioLayer(audioPath, false);

            vod.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int errorCode) {
                    handleComposeFailure();
                }
            });
            vod.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {

                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    // Clears the stored key before reporting success, so an AiVideoTask built
                    // later finds no pending id and shows no dialog.
                    taskId = "";
                    UserSession.setWipeVideoAiTaskKey(taskId);
                    UserSession.setWipeVideoAiTaskVideoPath("");
                    if (callback != null) {
                        callback.onSuccess(dstPath);
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                }
            });
            vod.start();
        } catch (Exception e) {
            e.printStackTrace();
            handleComposeFailure();
        }
    }

    /**
     * Same clearing as the success path, then a toast and dismissal of the dialog.
     */
    private void handleComposeFailure() {
        taskId = "";
        UserSession.setWipeVideoAiTaskKey(taskId);
        UserSession.setWipeVideoAiTaskVideoPath("");
        ToastUtils2.showShort("合成异常，请换个视频");
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Asks the server to cancel taskId. The stored key and path are cleared in onComplete, so they
     * stay set if the request ends in an error instead.
     */
    public void cancelTask2() {
        Http.create(AiQueueInterface.class)
                .cancelTask(taskId)
                .subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {

                    @Override
                    protected MainBaseResult getBodyData(MainBaseResult result) {
                        return result;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        taskId = "";
                        UserSession.setWipeVideoAiTaskKey(taskId);
                        UserSession.setWipeVideoAiTaskVideoPath("");
                    }

                    @Override
                    protected void onResult(MainBaseResult result) {
                    }
                });
    }

    public void cancelDownload() {
        if (downloader != null) {
            downloader.release();
        }
    }

    /**
     * Each call issues one request. A code other than "0" that carries an estimate schedules the
     * next call 2000 ms later, so polling goes on until the code is "0", the estimate is empty,
     * the request fails or the task is cancelled.
     */
    public void pollTaskResult() {

        Http.create(AiQueueInterface.class)
                .getTaskResult(taskId)
                .subscribe(new MainSubscriber<ResponseAiTask, ResponseAiTask>() {

                    @Override
                    protected void onResult(ResponseAiTask result) {
                        // Checked first, so a response arriving after back is pressed neither
                        // downloads nor reschedules.
                        if (cancelled) return;
                        // On code "0" the URL in info is downloaded; any other code is decided by
                        // et below.
                        if ("0".equals(result.code)) {
                            String url = result.info.url;
                            downloadVideo(url);
                        } else {
                            // A non-"0" code with no estimate is treated as a failed task.
                            if (TextUtils.isEmpty(result.et)) {
                                handleFailure();
                            } else {
                                // Task still running: show the estimate and poll again
                                if (progressDialog != null) progressDialog.setEstimatedSeconds(result.et);
                                // Posted on the Handler created with this object, so the next poll
                                // runs on that thread's looper two seconds later.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pollTaskResult();
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    protected ResponseAiTask getBodyData(ResponseAiTask result) {
                        return result;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        handleFailure();
                    }

                    @Override
                    public boolean handleException(NetworkException e) {
                        handleFailure();
                        return true;
                    }

                    // Shared by a response without an estimate, onError and handleException. It
                    // asks the server to cancel the task, shows a toast and dismisses the dialog.
                    private void handleFailure() {
                        cancelTask2();
                        ToastUtils2.showShort("任务失败，建议缩小选区");
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
    }
}

/*
 * Cuts the subject out of an image file and reports the saved PNG path or an error through
 * MattingCallback. start chooses between two routes. One submits a server task and then polls it
 * once a second through a main-thread Handler. The other sends the Base64 image to Baidu body
 * segmentation after fetching a token. Nearly every server-side failure or empty result falls back
 * to the Baidu route. Successful image data from either route is decoded and written to the
 * picture directory. Dialogs for timeouts and write errors let the user resume or stop, sharing
 * pollCount and the cancelled flag.
 */
package com.syriRa.VCore.activity.edit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BaiduBodySeqBean;
import com.syriRa.VCore.entity.BaiduTokenBean;
import com.syriRa.VCore.entity.ImgCutoutSearchResult;
import com.syriRa.VCore.entity.VoiceRewriteSubmitResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syrira.common.utils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.observers.DisposableObserver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 图片抠图任务
 */
public class ImageMattingTask {

    /**
     * 轮询机制相关成员
     */
    private int pollCount = 0;
    /**
     * When true, start goes straight to the Baidu route and no task is submitted.
     */
    private boolean useBaiduMatting = false;
    /**
     * Set only by the dialogs' negative button. Only the handler checks it, so it stops further
     * polls but not a request already in flight.
     */
    private boolean cancelled = false;
    /**
     * Filled from the submit result and read by every pollResult call.
     */
    private String taskId;
    private final String imagePath;
    /**
     * Held weakly so the task does not keep the activity alive. UI helpers skip their work once it
     * has been cleared.
     */
    private final WeakReference<BaseActivity> activityRef;
    private final MattingCallback resultCallback;
    /**
     * Message 1 means "poll once more". Handling it on the main looper keeps the dialog and
     * progress calls on the UI thread.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the poll when the task was cancelled or the activity is gone, which ends the
            // polling loop.
            if (cancelled || activityRef == null || activityRef.get() == null) {
                return;
            }

            if (msg.what == 1) {
                // The count is raised before the check. Messages 1 through 19 each poll, and the
                // 20th shows the timeout dialog, about 20 seconds at one-second spacing.
                pollCount++;
                if (pollCount < 20) {
                    pollResult();
                } else {
                    showTimeoutDialog();
                }
            }
        }
    };

    /**
     * Constructor of this
     *
     * @param activity           activity
     * @param imagePath          image path
     * @param useBaiduMatting    use baidu matting
     * @param mattingCallback    matting callback
     */
    public ImageMattingTask(BaseActivity activity, String imagePath, boolean useBaiduMatting, MattingCallback mattingCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.imagePath = imagePath;
        this.useBaiduMatting = useBaiduMatting;
        resultCallback = mattingCallback;
    }

    /**
     * 百度抠图请求
     */
    private void requestBaiduMatting() {
        // The token request is made first, and the segmentation request is nested inside its
        // onNext so it always has a fresh access token.
        ApiClient.getBaiduToken().subscribe(new DisposableObserver<BaiduTokenBean>() {
            @Override
            public void onNext(BaiduTokenBean tokenBean) {
                try {
                    // Reads the whole file into a buffer sized by available() and Base64-encodes
                    // it as the segmentation payload.
                    FileInputStream inputStream = new FileInputStream(imagePath);
                    byte[] buffer;
                    try {
                        buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                    } finally {
                        inputStream.close();
                    }
                    String Base64ImageStr = Base64.encodeToString(buffer, Base64.DEFAULT);
                    ApiClient.requestBaiduBodySeg(tokenBean.getAccess_token(), Base64ImageStr)
                            .subscribe(new DisposableObserver<BaiduBodySeqBean>() {
                                @Override
                                public void onNext(BaiduBodySeqBean o) {
                                    // A null response or an empty foreground string counts as
                                    // failure; no file is written.
                                    if (o == null || TextUtils.isEmpty(o.getForeground())) {
                                        resultCallback.onFailure("抠图失败");
                                        return;
                                    }

                                    // Decodes the foreground image. The file is named from the
                                    // current millisecond time so repeated runs do not overwrite
                                    // one another.
                                    byte[] decodeResult = Base64.decode(o.getForeground(), Base64.DEFAULT);
                                    String path = DirectoryManager.getInstance().getPictureDir() + System.currentTimeMillis() + "_image_matting.png";
                                    try {
                                        FileOutputStream fos = new FileOutputStream(path);
                                        try {
                                            fos.write(decodeResult);
                                        } finally {
                                            fos.close();
                                        }
                                        // Called only after the stream has closed, so the file at
                                        // path is fully written.
                                        resultCallback.onSuccess(path);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        dismissLoading();
                                        showErrorDialog(e.getMessage());
                                    } finally {
                                        dismissLoading();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Ends the progress shown by start, since this route does no
                                    // polling that could end it.
                                    resultCallback.onFailure("抠图失败");
                                    dismissLoading();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } catch (IOException e) {
                    // Raised when the source image cannot be opened or read, and reported through
                    // the same failure message as a failed segmentation.
                    e.printStackTrace();
                    resultCallback.onFailure("抠图失败");
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A token failure has its own message, separate from the segmentation failure.
                resultCallback.onFailure("获取token失败");
                dismissLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 提交抠图任务
     */
    private void submitMattingTask() {
        // Server route. A successful submit starts polling, and any error or failed result falls
        // back to Baidu.
        ApiClient.createSaliencyMattingSubmitTask(imagePath)
                .subscribe(new ResultObserver<VoiceRewriteSubmitResult>() {
                    @Override
                    public void onResult(VoiceRewriteSubmitResult data) {
                        super.onResult(data);
                        // Stored for pollResult, and the first poll is scheduled one second later
                        // through message 1.
                        taskId = data.id;
                        pollHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error also falls back rather than reporting failure.
                        requestBaiduMatting();
                    }

                    @Override
                    public void onFailed(Result result) {
                        // Every branch here, whatever the status and code, calls
                        // requestBaiduMatting.
                        if ("MESSAGE".equals(result.status) && "TASK_BUSY".equals(result.code)) {
                            requestBaiduMatting();
                        } else if ("ERROR".equals(result.status) && "PLEASE_WAIT".equals(result.code)) {
                            requestBaiduMatting();
                        } else {
                            requestBaiduMatting();
                        }
                    }
                });
    }

    /**
     * Read again on each call because the weak reference may clear between calls.
     */
    private void dismissLoading() {
        if (activityRef.get() != null) {
            activityRef.get().dismissProgress();
        }
    }

    /**
     * 查询当前图像分割结果
     */
    private void pollResult() {
        // One query for taskId. Each in-progress reply schedules the next one, so only one poll is
        // ever pending.
        ApiClient.createSaliencyMattingSearchTask(taskId).subscribe(new DisposableObserver<ImgCutoutSearchResult>() {
            @Override
            public void onNext(ImgCutoutSearchResult o) {
                // A finished task (TASK_COMPLETE) with no image falls back; with its image it
                // skips the in-progress MESSAGE branch and is saved below.
                if ("MESSAGE".equals(o.status) && "TASK_COMPLETE".equals(o.code) && TextUtils.isEmpty(o.getBody_image())) {
                    // 任务完成
                    requestBaiduMatting();
                } else if ("MESSAGE".equals(o.status) && !"TASK_COMPLETE".equals(o.code)) {
                    // 处理中...
                    showProgress(o.message);
                    // Queues message 1. The handler counts it and checks the limit before it
                    // queries again.
                    pollHandler.sendEmptyMessageDelayed(1, 1000);
                } else if ("ERROR".equals(o.status) && "NO_RESULT".equals(o.code)) {
                    // 没有搜索到结果
                    requestBaiduMatting();
                } else if ("ERROR".equals(o.status) && "TASK_FAIL".equals(o.code)) {
                    // 图片分割失败
                    requestBaiduMatting();
                } else if (!TextUtils.isEmpty(o.getError_message())) {
                    // 其他错误
                    requestBaiduMatting();
                } else {
                    // 已完成
                    LogUtils.d("查询第" + pollCount + "次");
                    // Reached by a finished task or when no status branch matched. An empty
                    // body_image still falls back rather than writing an empty file.
                    if (TextUtils.isEmpty(o.getBody_image())) {
                        // Returns at once so the decode and write below never run on empty data.
                        requestBaiduMatting();
                        return;
                    }

                    // Decoded and saved the same way as the Baidu result, with the same file-name
                    // pattern.
                    byte[] decodeResult = Base64.decode(o.getBody_image(), Base64.DEFAULT);
                    String path = DirectoryManager.getInstance().getPictureDir() + System.currentTimeMillis() + "_image_matting.png";
                    try {
                        FileOutputStream fos = new FileOutputStream(path);
                        try {
                            fos.write(decodeResult);
                        } finally {
                            fos.close();
                        }
                        resultCallback.onSuccess(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissLoading();
                        showErrorDialog(e.getMessage());
                    } finally {
                        dismissLoading();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed query stops polling and switches to the Baidu route.
                requestBaiduMatting();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The progress dialog is not cancelable, so the user can only leave through these dialogs or
     * the result.
     */
    private void showProgress(String message) {
        if (activityRef.get() != null) {
            activityRef.get().showProgressWithMessageCancelable(false, message);
        }
    }

    /**
     * 显示错误对话框
     */
    private void showErrorDialog(String message) {
        // The progress is dismissed first so it never sits over the dialog. The dialog is skipped
        // when the activity is gone or finishing.
        dismissLoading();
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        new MaterialDialog.Builder(activityRef.get())
                .title("温馨提示")
                .content(message)
                .positiveText("继续等待")
                .negativeText("过会再试")
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    // Resets the count and reruns start, which begins a fresh submit or Baidu
                    // request rather than resuming the old task.
                    pollCount = 0;
                    start();
                })
                .onNegative((dialog, which) -> cancelled = true)
                .show();
    }

    /**
     * 显示超时对话框
     */
    private void showTimeoutDialog() {
        // Reached only from the handler, which has just confirmed the activity is still present,
        // so get() below is not null-checked again.
        dismissLoading();
        // Logs an analytics event through the Umeng SDK before the dialog appears.
        MobclickAgent.onEvent(BaseApplication.getInstance(), "click_xun_fei_real_time_out");
        new MaterialDialog.Builder(activityRef.get())
                .title("温馨提示")
                .content("当前等待处理用户较多，您可以继续等待 或者 过会再试")
                .positiveText("继续等待")
                .negativeText("过会再试")
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    // Resumes polling the same taskId at once. The reset count gives another 19
                    // polls before this dialog returns.
                    showProgress("");
                    pollCount = 0;
                    pollHandler.sendEmptyMessage(1);
                })
                .onNegative((dialog, which) -> cancelled = true)
                .show();
    }

    /**
     * 开始抠图
     */
    public void start() {
        // Progress is shown before either route starts, and dismissLoading ends it when a route
        // finishes.
        showProgress("正在抠图");
        if (useBaiduMatting) {
            requestBaiduMatting();
        } else {
            submitMattingTask();
        }
    }

    /**
     * Exactly one of these methods is called when a route ends with a result or an error. No call
     * happens when the user cancels from a dialog.
     */
    public interface MattingCallback {

        /**
         * 抠图成功
         *
         * @param path 抠图路径
         */
        void onSuccess(String path);

        /**
         * 抠图失败
         *
         * @param message 错误信息
         */
        void onFailure(String message);
    }
}

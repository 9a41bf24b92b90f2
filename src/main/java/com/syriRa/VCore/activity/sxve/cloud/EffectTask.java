/*
 * Runs one cloud effect job on an image or video and reports a local result file through
 * EffectCallback. start prepares the source, sending images through MeituTask first, then obtains
 * an OSS token and uploads via OssTokenStep. It then opens an emitter and submits the uploaded URL
 * as an effect task. The returned task id is polled every three seconds on the main-thread handler
 * until the server reports success or failure, or the poll limit is hit. On success the result is
 * downloaded into the cache dir, and finishTask pushes the path through the stored emitter to
 * onSuccess. Progress climbs 5, 5–25, 25, 25–90, 90 and 100 across upload, polling and download.
 */
package com.syriRa.VCore.activity.sxve.cloud;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.make_ae.actions.MeituTask;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.entity.ve.VeEffectResult;
import com.syriRa.VCore.entity.ve.VeEffectTaskId;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.VeEffectRepository;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.FileUtils;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

/**
 * 特效处理任务
 */
public class EffectTask {

    private final String sourcePath;
    private final String effectCode;
    private final String effectType;
    private final EffectCallback callback;
    /**
     * Held weakly so the task does not keep the activity alive. Once the activity is gone, the
     * handler drops poll messages and polling stops.
     */
    private final WeakReference<Activity> activityRef;
    OssBean ossBean;
    /**
     * Set by submitTask and read by every poll, so polling must not start before it is set.
     */
    String taskId;
    String remoteKey;

    // 默认处理时长
    // 若传入视频，该值与视频时长呈正比
    int maxPollCount = 200;
    /**
     * Counts the poll messages handled so far. Each message increments it before the next request,
     * so the first poll already counts as 1. With the default limit of 200 and a three-second gap,
     * a job is given roughly ten minutes.
     */
    private int pollCount = 0;

    public interface EffectCallback {
        void onSuccess(String result);
        void onFailure(String error);
        void onProgress(int progress); // 0-100
    }

    public EffectTask(Activity activity, String sourcePath, String effectCode, String effectType, EffectCallback callback) {
        this.sourcePath = sourcePath;
        this.effectCode = effectCode;
        this.effectType = effectType;
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Message 1 means "poll now". Polling goes through this main-looper handler, so the delays
     * between requests come from sendEmptyMessageDelayed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1: // 轮询消息
                    pollCount++;
                    // The limit is checked here before each request: the message that raises the
                    // count to maxPollCount ends the task with a timeout instead of polling.
                    if (pollCount < maxPollCount) {
                        pollTaskResult();
                    } else {
                        finishTask(false, null, "处理超时，请重试");
                    }
                    break;
            }
        }
    };

    /**
     * Images are converted before upload, while anything else, treated as video, passes through
     * unchanged.
     */
    public static Observable<String> prepareSource(String source) {
        // 图片需先转换，视频直接传输
        if (ImageUtils.isImage(source)) {
            return MeituTask.prepareImage(source);
        } else {
            return Observable.just(source);
        }
    }

    private void submitTask(String media) {
        VeEffectRepository.getInstance().submitEffectTask(effectCode, effectType, media)
                .subscribeWith(new DisposableObserver<VeEffectTaskId>() {
                    @Override
                    public void onNext(VeEffectTaskId value) {
                        // A missing or empty id fails the task. A good id triggers the first poll
                        // at once, without the three-second delay.
                        if (value != null && !TextUtils.isEmpty(value.id)) {
                            taskId = value.id;
                            handler.sendEmptyMessage(1);
                            // 任务提交成功，进度更新为25%
                            reportProgress(25);
                        } else {
                            finishTask(false, null, "提交请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishTask(false, null, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void pollTaskResult() {
        VeEffectRepository.getInstance().getEffectResult(taskId)
                .subscribe(new DisposableObserver<VeEffectResult>() {
                    @Override
                    public void onNext(VeEffectResult result) {
                        // Two status strings count as success and four as failure; any other
                        // status is treated as still running.
                        if ("PROCESS_SUCCESS".equals(result.status) || "OK".equals(result.status)) {
                            // 处理成功，进度更新为90%
                            reportProgress(90);

                            // The result is saved in the file cache under the current time in
                            // milliseconds, with the extension taken from the result URL.
                            final String cachePath = DirectoryManager.getInstance().getFileCacheDir() + "/" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(result.url);

                            OssTransferUtil.downloadTts(AppUtils.getApp(), result.url, cachePath, new OssTransferUtil.DownloadCallback() {
                                @Override
                                public void onDownloadFail(String fail) {
                                    LogUtils.e("web_cut_videoonDownloadFail=" + fail);
                                    finishTask(false, null, "视频下载失败");
                                }

                                @Override
                                public void onDownloadSuccess() {
                                    reportProgress(100);
                                    finishTask(true, cachePath, "");
                                }
                            });
                        } else if ("PROCESS_FAILED".equals(result.status)
                                || "TIMEOUT_FAILED".equals(result.status)
                                || "LIMIT_RETRY_FAILED".equals(result.status)
                                || "ERROR".equals(result.status)) {
                            LogUtils.e("web_cut_video"+"getAsynResult =》处理失败");
                            ToastUtils.showShort(result.status);
                            finishTask(false, null, result.status);
                        } else {
                            // 处理中，继续轮询，同时更新进度（25% - 90%）
                            if (pollCount > maxPollCount) {
                                finishTask(false, null, "处理超时");
                            } else {
                                // Integer math spreads polling progress over 25 to 90. With
                                // maxPollCount 200 and pollCount 100, 65*100/200 is 32, giving 57.
                                int progress = 25 + (65 * pollCount / maxPollCount);
                                reportProgress(progress);
                                handler.sendEmptyMessageDelayed(1, 3000);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("web_cut_video"+"getAsynResult" + e.getMessage());
                        finishTask(false, null, "请求失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    final void reportProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    private ObservableEmitter<String> emitter;

    /**
     * Only the first call after start reaches the subscriber, because the emitter is cleared
     * afterwards and any later results, timeouts or download callbacks are ignored. Failures are
     * wrapped with code 310 so that start's observer can show the message through
     * getDisplayMessage.
     */
    private void finishTask(boolean success, String result, String message) {
        if (emitter == null) {
            return;
        }
        if (success) {
            emitter.onNext(result);
            emitter.onComplete();
        } else {
            emitter.onError(new ApiException(310, message));
            emitter.onComplete();
        }
        emitter = null;
    }

    public void start() {
        prepareSource(sourcePath)
                .flatMap(new OssTokenStep(this))
                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final String media) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // The emitter is stored before submitTask so that the asynchronous
                                // submit, poll and download callbacks can finish the chain through
                                // finishTask.
                                EffectTask.this.emitter = emitter;
                                submitTask(media);
                            }
                        });
                    }
                })
                .subscribeWith(new DisposableObserver<String>() {

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // ApiException errors, including those built by finishTask and the
                            // upload step, show their own message; anything else gets a generic
                            // retry message.
                            if (e instanceof ApiException) {
                                callback.onFailure(((ApiException) e).getDisplayMessage());
                            } else {
                                callback.onFailure("请求异常，请重试");
                            }
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

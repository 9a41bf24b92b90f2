/*
 * Submits one audio file for server-side speech recognition and polls for the timed text,
 * reporting to a ResultCallback. start() submits the file and stores the returned task id. A
 * main-looper Handler then queries every two seconds until data, a terminal status, or the poll
 * limit arrives. In interactive mode, progress and errors appear as activity progress and dialogs
 * offering cancel, continue waiting or manual sync; otherwise they go to a ProgressListener. The
 * cancelled flag, set by the caller or a dialog, stops polling and suppresses results.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.VoiceRewriteSearchResult;
import com.syriRa.VCore.entity.VoiceRewriteSubmitResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecognitionTask {
    /**
     * Weak so that a pending poll does not keep a closed activity alive; the UI steps check it
     * before use.
     */
    private final WeakReference<Activity> activityRef;
    private final String audioPath;
    /**
     * Sent with both submit and query requests; the query sends it as a string.
     */
    private final int sectionIndex;
    private final ResultCallback callback;
    private final String language;
    /**
     * Id returned by submit; each query asks for this task's result.
     */
    private String taskId;
    /**
     * Counts queries since the last submit or continue; the continue buttons reset it to 0.
     */
    private int pollCount = 0;
    private boolean cancelled = false;

    // Each message triggers one query for the result; after 25 queries the timeout dialog is shown.
    private final Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops polling once cancelled or once the activity is gone, so no further query or
            // dialog follows.
            if (cancelled || activityRef == null || activityRef.get() == null) return;

            if (msg.what == 1) {
                pollCount++;
                // pollCount is raised first, so queries run for counts 1 to 24 and the message
                // that brings it to 25 opens the timeout dialog.
                if (pollCount < 25) {
                    queryResult();
                } else {
                    showTimeoutDialog();
                }
            }
        }
    };

    /**
     * Both values of mode lead to the same submit in start().
     */
    private int mode = 0;
    private int retryCount = 3;
    /**
     * When false, callback must be a ProgressListener, since the progress and error paths cast it
     * without a check; only the ProgressListener constructors can set it false.
     */
    private boolean interactive = true;
    /**
     * Adds the continue-waiting and manual-sync buttons to the dialogs.
     */
    private boolean allowManualSync = true;

    public VoiceRecognitionTask(Activity activity, String audioPath, int sectionIndex,
                                String language, int mode, ResultCallback callback) {
        this(activity, audioPath, sectionIndex, language, mode, callback, true);
    }

    public VoiceRecognitionTask(Activity activity, String audioPath, int sectionIndex,
                                String language, boolean interactive, ProgressListener callback) {
        this(activity, audioPath, sectionIndex, language, interactive, callback, true);
    }

    public VoiceRecognitionTask(Activity activity, String audioPath, int sectionIndex,
                                String language, int mode, ResultCallback callback,
                                boolean allowManualSync) {
        this.activityRef = new WeakReference<>(activity);
        this.audioPath = audioPath;
        this.sectionIndex = sectionIndex;
        this.mode = mode;
        this.callback = callback;
        this.language = language;
        this.allowManualSync = allowManualSync;
    }

    public VoiceRecognitionTask(Activity activity, String audioPath, int sectionIndex,
                                String language, boolean interactive, ProgressListener callback,
                                boolean allowManualSync) {
        this.activityRef = new WeakReference<>(activity);
        this.audioPath = audioPath;
        this.sectionIndex = sectionIndex;
        this.interactive = interactive;
        this.callback = callback;
        this.language = language;
        this.allowManualSync = allowManualSync;
    }

    /**
     * Also called by the continue buttons of the error and busy dialogs, which resubmits the whole
     * file.
     */
    public void start() {
        showProgress("");

        if (UpdateManager.getUpdateInfo() != null) {
            UpdateManager.getUpdateInfo().getRealtimeRecognition();
            UpdateManager.getUpdateInfo().getSubtitleRealtimeRe();
        }

        switch (mode) {
            case 1:
                submitTask();
                break;
            case 0:
            default:
                submitTask();
                break;
        }
    }

    /**
     * On success the id is stored and the first query is scheduled 2 s later; a busy reply gets
     * its own dialog, and other failures show the server message or a default text.
     */
    private void submitTask() {
        ApiClient.rewriteVoice(audioPath, language, retryCount, sectionIndex)
                .subscribe(new ResultObserver<VoiceRewriteSubmitResult>() {
                    @Override
                    public void onResult(VoiceRewriteSubmitResult result2) {
                        super.onResult(result2);
                        taskId = result2.id;
                        pollHandler.sendEmptyMessageDelayed(1, 2000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showErrorDialog("当前服务繁忙，建议您过会再试");
                    }

                    @Override
                    public void onFailed(Result result) {
                        if ("MESSAGE".equals(result.status) && "TASK_BUSY".equals(result.code)) {
                            showBusyDialog();
                        } else if ("ERROR".equals(result.status)) {
                            showErrorDialog(result.message);
                        } else {
                            showErrorDialog(TextUtils.isEmpty(result.message)
                                    ? "当前服务繁忙，建议您过会再试" : result.message);
                        }
                    }
                });
    }

    /**
     * One query per handler message: a MESSAGE status means the task is still running and
     * schedules the next query, while data, NO_RESULT or other errors end polling.
     */
    private void queryResult() {
        ApiClient.getVoiceRewriteResult(taskId, language, sectionIndex + "")
                .subscribe(new ResultObserver<VoiceRewriteSearchResult>() {
                    @Override
                    public void onResult(VoiceRewriteSearchResult result) {
                        super.onResult(result);
                        LogUtils.d("查询第" + pollCount + "次");

                        // Non-interactive callers see 100 on any successful reply, even one that
                        // then reports no data.
                        if (!interactive) {
                            ((ProgressListener) callback).onProgress(100);
                        }

                        List<TimeTxtBean> data = result.data;
                        // Empty or missing data is handled as an error, not as an empty result.
                        if (data != null && data.size() > 0) {
                            if (!cancelled && activityRef.get() != null && callback != null) {
                                callback.onResult4(result.data, audioPath);
                            }
                            hideLoading();
                        } else {
                            showErrorDialog("音频文件识别到无字幕");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorDialog("当前服务繁忙，建议您过会再试");
                    }

                    @Override
                    public void onFailed(Result result) {
                        if ("MESSAGE".equals(result.status)) {
                            if (!interactive) {
                                ((ProgressListener) callback).onProgress(pollCount * 8 < 99 ? pollCount * 8 : 99);
                            }
                            // The server's status text replaces the progress message while
                            // waiting; it is shown only in interactive mode.
                            showProgress(result.message);
                            pollHandler.sendEmptyMessageDelayed(1, 2000);
                        } else if ("ERROR".equals(result.status) && "NO_RESULT".equals(result.code)) {
                            if (!interactive) {
                                ((ProgressListener) callback).onProgress(100);
                            }
                            if (callback != null) {
                                TimeTxtBean bean = new TimeTxtBean();
                                bean.setSectionTxt("");
                                bean.setBeginTime(0);
                                bean.setEndTime(1);
                                ArrayList<TimeTxtBean> list = new ArrayList<>();
                                list.add(bean);
                                if (!cancelled) {
                                    callback.onResult4(list, audioPath);
                                }
                                hideLoading();
                            }
                        } else if ("ERROR".equals(result.status)) {
                            showErrorDialog(result.message);
                        } else {
                            showErrorDialog(TextUtils.isEmpty(result.message)
                                    ? "当前服务繁忙，建议您过会再试" : result.message);
                        }
                    }
                });
    }

    /**
     * Dismisses the activity's progress regardless of interactive mode.
     */
    private void hideLoading() {
        if (activityRef.get() != null && activityRef.get() instanceof BaseActivity) {
            ((BaseActivity) activityRef.get()).dismissProgress();
        }
    }

    private void showProgress(String message) {
        if (interactive && activityRef.get() != null && activityRef.get() instanceof BaseActivity) {
            ((BaseActivity) activityRef.get()).showProgressWithMessageCancelable(false, message);
        }
    }

    /**
     * Non-interactive tasks pass the message to onError2 and show nothing; otherwise a
     * non-cancelable dialog offers cancel, plus continue (resubmit from scratch) and manual sync
     * (onFailed2) when allowed.
     */
    private void showErrorDialog(String message) {
        hideLoading();
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;

        if (!interactive) {
            ((ProgressListener) callback).onError2(message);
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activityRef.get());
        builder.title("温馨提示");
        builder.content(message);
        builder.neutralText("过会再试");
        builder.cancelable(false);
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The flag is set before cancel() so that any pending handler message stops
                // polling.
                cancelled = true;
                if (callback != null) {
                    callback.cancel();
                }
            }
        });

        if (allowManualSync) {
            builder.positiveText("继续等待");
            builder.negativeText("手动同步");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    pollCount = 0;
                    // Resubmits the audio; the new submit's id replaces the old task id.
                    start();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (callback != null) {
                        callback.onFailed2(audioPath);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Reached from handleMessage after its activity check. Unlike the other dialogs it has no
     * non-interactive branch, and its continue button resumes polling the same task id instead of
     * resubmitting.
     */
    private void showTimeoutDialog() {
        hideLoading();
        MobclickAgent.onEvent(BaseApplication.getInstance(), "click_xun_fei_real_time_out");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activityRef.get());
        builder.title("温馨提示");
        builder.content("当前等待处理用户较多，您可以继续等待");
        builder.neutralText("过会再试");
        builder.cancelable(false);
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                cancelled = true;
                if (callback != null) {
                    callback.cancel();
                }
            }
        });

        if (allowManualSync) {
            builder.positiveText("继续等待");
            builder.negativeText("手动同步");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    showProgress("");
                    pollCount = 0;
                    // Sent with no delay, so the next query runs at once with pollCount back at 1.
                    pollHandler.sendEmptyMessage(1);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (callback != null) {
                        callback.onFailed2(audioPath);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Shown when submit returns MESSAGE with TASK_BUSY; offers the same buttons as the error
     * dialog.
     */
    private void showBusyDialog() {
        hideLoading();
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;

        if (!interactive) {
            ((ProgressListener) callback).onError2("当前等待处理用户较多，建议您过会再试");
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activityRef.get());
        builder.title("温馨提示");
        builder.content("当前等待处理用户较多，建议您过会再试");
        builder.neutralText("过会再试");
        builder.cancelable(false);
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                cancelled = true;
                if (callback != null) {
                    callback.cancel();
                }
            }
        });

        if (allowManualSync) {
            builder.positiveText("继续等待");
            builder.negativeText("手动同步");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    pollCount = 0;
                    start();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (callback != null) {
                        callback.onFailed2(audioPath);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Read by the handler and before results are delivered; setting it true stops the polling
     * chain at the next message.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Returns this for chaining; the value only takes effect if set before start(), because it is
     * sent with the submit.
     */
    public VoiceRecognitionTask setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * onResult4 receives the timed text, cancel follows the neutral button, and onFailed2 follows
     * the manual-sync button.
     */
    public interface ResultCallback {
        void cancel();

        void onResult4(List<TimeTxtBean> result, String audioPath);

        void onFailed2(String audioPath);
    }

    /**
     * Required when interactive is false; adds percentage progress and error-text reporting.
     */
    public interface ProgressListener extends ResultCallback {
        void onProgress(int progress);

        void onError2(String message);
    }
}

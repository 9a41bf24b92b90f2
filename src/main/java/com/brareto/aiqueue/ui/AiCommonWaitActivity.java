/*
 * Waiting screen for one queued AI task. It reads the task details from the launching Intent,
 * shows an animated image and an estimated time, and keeps asking the server for the task result.
 * Each response takes one of three paths. Code "0" saves a draft record through TaskInfoUtils,
 * posts an event and shows the success dialog. A response without an estimate shows the fail
 * dialog. Otherwise the estimate is updated and the next request is sent. The closed flag, set by
 * the back button, by cancelling or by onDestroy, stops further requests.
 */
package com.brareto.aiqueue.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.brareto.aiqueue.R;
import com.brareto.aiqueue.bean.AiTaskInfo;
import com.brareto.aiqueue.bean.NotifyEvent;
import com.brareto.aiqueue.bean.ResponseAiTask;
import com.brareto.aiqueue.databinding.BaseItemBinding;
import com.brareto.aiqueue.net.AiQueueInterface;
import com.brareto.aiqueue.utils.TaskInfoUtils;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;

import org.greenrobot.eventbus.EventBus;

public class AiCommonWaitActivity extends AppCompatActivity {
    private BaseItemBinding binding;

    /**
     * Both dialogs are built lazily on first use and then reused, so a repeated result reshows the
     * same dialog instead of stacking a new one.
     */
    SuccessDialog successDialog;
    SingleButtonDialog failDialog;

    /**
     * Filled from Intent extras in onCreate and copied unchanged into the AiTaskInfo draft saved
     * by onTaskFinished.
     */
    private String taskId; //任务id
    private int funId;
    private boolean isImage;
    private String remainCount;
    private String payMode;
    private String salesMode;
    private String salesModeDesc;

    private String originalUrl;
    private String title;
    private String createTime;

    /**
     * Set by the back button or onDestroy so that pollTaskResult stops issuing new requests once the user has
     * left.
     */
    Boolean closed = false;

    /**
     * Confirmation before abandoning the task: only the positive button reaches cancelTask4, while
     * the negative button just dismisses and polling carries on.
     */
    private void showCancelDialog() {
        MaterialDialog.Builder b = new MaterialDialog.Builder(this);
        b.content("确认放弃当前任务？");
        b.positiveText("确定");
        b.contentColorRes(R.color.ai_queue_color_black_3);
        b.backgroundColorRes(R.color.ai_queue_white);
        b.negativeColorRes(R.color.ai_queue_color_black_6);
        b.positiveColorRes(R.color.ai_queue_colorAccent);
        b.negativeText("取消");
        b.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        b.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog,
                            DialogAction which) {
                dialog.dismiss();
                cancelTask4();
            }
        });
        b.show();
    }

    /**
     * The extra keys written here must stay identical to those read in onCreate, including
     * "creareTime" for time; count is stored as "RemainCount" and countTime as "time", which
     * becomes the first estimate shown.
     */
    public static void start(Context context, String taskId, int funId, boolean isImage, String count, String payMode,
                             String salesMode, String salesModeDesc, String originalUrl, String title, String time,
                             String countTime) {
        Intent intent = new Intent(context, AiCommonWaitActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("funId", funId);
        intent.putExtra("isImage", isImage);
        intent.putExtra("RemainCount", count);
        intent.putExtra("payMode", payMode);
        intent.putExtra("salesMode", salesMode);
        intent.putExtra("salesModeDesc", salesModeDesc);
        intent.putExtra("originalUrl", originalUrl);
        intent.putExtra("title", title);
        intent.putExtra("creareTime", time);
        intent.putExtra("time", countTime);
        context.startActivity(intent);
    }

    /**
     * An empty taskId closes the screen. cancelTask4 clears taskId, so any poll that runs after a
     * cancel also just finishes the activity.
     */
    public void pollTaskResult() {
        if (TextUtils.isEmpty(taskId)) {
            finish();
            return;
        }
        // 如果关闭了轮询，直接返回
        if(closed) return;
        Http.create(AiQueueInterface.class).getTaskResult(taskId).subscribe(new MainSubscriber<ResponseAiTask, ResponseAiTask>() {
            @Override
            protected void onResult(ResponseAiTask responseAiTask) {
                // Code "0" is the only completed case. The result URL is read from info, so info
                // must be present on that response.
                if ("0".equals(responseAiTask.code)) {
                    // 任务生成成功
                    String url = responseAiTask.info.url;
                    onTaskFinished(url);
                    // 任务成功后，通知其他页面更新
                    EventBus.getDefault().post(new NotifyEvent(3));
                } else if (TextUtils.isEmpty(responseAiTask.et)) {
                    // 失败：响应中没有预估时间，表示任务失败
                    showFailDialog();
                } else {
                    // 成功但未完成：响应中有预估时间，表示任务还在进行中，安排下一轮轮询
                    setEstimatedTime(responseAiTask.et);
                    // The next request is sent from inside this response callback, with no delay
                    // in this code, and this repeats until closed is set or a final result
                    // arrives.
                    pollTaskResult();
                }
            }

            @Override
            protected ResponseAiTask getBodyData(ResponseAiTask result) {
                ResponseAiTask task = result;
                processTask(task);
                return task;
            }

            /**
             * 网络请求失败，比如网络问题等
             * @param e 异常
             */
            @Override
            public boolean handleException(NetworkException e) {
                showFailDialog();
                return super.handleException(e);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            protected ResponseAiTask processTask(ResponseAiTask task) {
                return task;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ai_queue_act_common_wait);
        taskId = getIntent().getStringExtra("taskId");
        funId = getIntent().getIntExtra("funId", -1);
        isImage = getIntent().getBooleanExtra("isImage", true);
        remainCount = getIntent().getStringExtra("RemainCount");
        payMode = getIntent().getStringExtra("payMode");
        salesMode = getIntent().getStringExtra("salesMode");
        salesModeDesc = getIntent().getStringExtra("salesModeDesc");

        originalUrl = getIntent().getStringExtra("originalUrl");
        title = getIntent().getStringExtra("title");
        createTime = getIntent().getStringExtra("creareTime");
        // Reset on each create, so polling is allowed again for this instance.
        closed = false;
        setEstimatedTime(getIntent().getStringExtra("time"));
        // finish() does not end onCreate. Listeners are still set and pollTaskResult runs, where
        // the same empty check calls finish again.
        if (TextUtils.isEmpty(taskId)) {
            finish();
        }
        binding.tvBackDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finishing so that a response already on its way does not start
                // another request when it arrives.
                closed = true;
                finish();
            }
        });
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        Glide.with(this).load(R.drawable.ai_queue_common_wait_gif).into(binding.ivGif);
        // 进入后开始轮询
        pollTaskResult();
    }

    /**
     * Sets closed first, so a poll response that arrives during cancellation does not schedule
     * another request. The cleanup is done in onComplete rather than onResult: it posts event 2,
     * clears taskId and closes the screen.
     */
    public void cancelTask4() {
        closed = true;
        Http.create(AiQueueInterface.class).cancelTask(taskId).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
            @Override
            protected void onResult(MainBaseResult responseInfo) {
            }

            @Override
            protected MainBaseResult getBodyData(MainBaseResult result) {
                processResult(result);
                return result;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new NotifyEvent(2));
                taskId = "";
                finish();
            }

            protected MainBaseResult processResult(MainBaseResult result) {
                return result;
            }
        });
    }

    public void setEstimatedTime(String time) {
        binding.tvTime.setText("大概需" + time + "秒");
    }

    @Override
    protected void onDestroy() {
        // Stops the poll chain when the activity goes away for any reason, not only through the
        // back button.
        closed = true;
        super.onDestroy();
    }

    /**
     * Event 4 is posted on every call, even when the dialog is already on screen. The dialog
     * cannot be cancelled, so its button, which also finishes the activity, is the only way out.
     */
    public void showFailDialog() {
        // 使用EventBus通知其他页面任务失败
        EventBus.getDefault().post(new NotifyEvent(4));
        if (failDialog == null) {
            failDialog = new SingleButtonDialog(this);
            failDialog.setCancelable(false);
            failDialog.configure("任务失败", "", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failDialog.dismiss();
                    finish();
                }
            });
        }
        // Skips showing when the dialog is already up or the activity window is going away.
        if (!failDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            failDialog.show();
        }
    }

    /**
     * Saves the result as a new draft through addDraft, which appends without checking taskId, so
     * a second success for the same task adds a second entry. The success dialog then either just
     * closes this screen or opens AiCommonFinishActivity before closing it.
     */
    public void onTaskFinished(String url) {
        AiTaskInfo draft = new AiTaskInfo();
        draft.setUrl(url);
        draft.setTaskId(taskId);
        draft.setFunId(funId);
        draft.setRemain_count(remainCount);
        draft.setIsImage(isImage);
        draft.setPay_mode(payMode);
        draft.setSales_mode(salesMode);
        draft.setSales_mode_desc(salesModeDesc);
        draft.setTitle(title);
        draft.setTime(createTime);
        draft.setOriginalUrl(originalUrl);
        TaskInfoUtils.INSTANCE.addDraft(draft);


        if (successDialog == null) {
            successDialog = new SuccessDialog(this, new SuccessDialog.ActionListener() {
                @Override
                public void onBack() {
                    successDialog.dismiss();
                    finish();
                }

                @Override
                public void onCheck() {
                    successDialog.dismiss();
                    AiCommonFinishActivity.start(AiCommonWaitActivity.this);
                    finish();
                }
            });
        }
        if (!successDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            successDialog.show();
        }
    }

}

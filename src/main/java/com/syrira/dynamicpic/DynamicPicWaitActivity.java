/*
 * Waiting screen for a server-side AI task whose id comes from the task in DynamicPicTaskCache.
 * pollTaskResult calls getTaskResult, shows the et value as the estimated seconds and asks again
 * one second later. When a URL arrives, it is written into the cached task and
 * DynamicPicPreviewActivity opens. The finished flag, set on leaving, on cancelling and in
 * onDestroy, stops the poll chain. Success, confirmed failure and cancel each clear the cached
 * task id through DynamicPicTaskController.saveCachedTaskId. unlocked is set false on success and
 * true when a failure is acknowledged.
 */
package com.syrira.dynamicpic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.syrira.dynamicpic.ai.DynamicPicTaskCache;
import com.syrira.dynamicpic.ai.DynamicPicTaskController;
import com.syrira.dynamicpic.ai.MessageDialog;
import com.syrira.dynamicpic.entity.DynamicPicAiTaskInfo;
import com.syrira.dynamicpic.entity.NotifyEvent;
import com.syrira.dynamicpic.entity.ResponseAiTask;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;

import org.greenrobot.eventbus.EventBus;

public class DynamicPicWaitActivity extends AppCompatActivity {
    private ImageView gifView;
    private TextView timeText;
    private TextView backDealText;
    private TextView cancelText;
    private String taskId;
    private  DynamicPicAiTaskInfo taskInfo;
    /**
     * Created on first failure and reused afterwards, so repeated failures never stack dialogs.
     */
    MessageDialog failDialog;

    private void initView() {
        gifView =  findViewById(R.id.iv_gif);
        timeText =  findViewById(R.id.tv_time);
        backDealText =  findViewById(R.id.tv_back_deal);
        cancelText =  findViewById(R.id.tv_cancel);
        backDealText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving to process in the background posts NotifyEvent(1) and stops polling. It
                // neither cancels the server task nor clears the cached task id.
                EventBus.getDefault().post(new NotifyEvent(1));
                finished = true;
                finish();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        Glide.with(this)
                .load(R.drawable.ai_queue_common_wait_gif)
                .into(gifView);
    }

    private void showCancelDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确认放弃当前任务？");
        builder.positiveText("确定");
        builder.contentColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.negativeColorRes(R.color.colorBlack6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("取消");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();

                cancelTask3();

            }
        });
        builder.show();
    }

    /**
     * Checked before each request and again when a reply arrives, so a reply that lands after
     * leaving is ignored.
     */
    Boolean finished = false;

    public static void start(Context context, String seconds) {
        Intent intent = new Intent(context, DynamicPicWaitActivity.class);
        // The seconds value is only the first estimate shown; later values come from each poll
        // reply.
        intent.putExtra("time", seconds);
        context.startActivity(intent);
    }
    public void onTaskSuccess(String path) {
        Log.e("DynamicPic", "success_path-----" + path);
        DynamicPicTaskController.unlocked = false;
        // The URL is saved into the cached task before the preview starts, because
        // DynamicPicPreviewActivity loads the task from DynamicPicTaskCache.
        taskInfo.setUrl(path);
        DynamicPicTaskCache.saveTaskInfo(taskInfo);
        DynamicPicPreviewActivity.start(this,taskId);
        taskId ="";
        DynamicPicTaskController.saveCachedTaskId(taskId);
        finish();
    }

    public void  pollTaskResult() {
        // An empty id means the task was already finished, failed or cancelled, so the screen
        // closes without a request.
        if (TextUtils.isEmpty(taskId)) {
            finish();
            return;
        }
        if (finished) {
            return;
        }

        Http.create(DynamicPicInterface.class).getTaskResult(taskId).subscribe(new MainSubscriber<ResponseAiTask, ResponseAiTask>() {
            @Override
            protected void onResult(ResponseAiTask responseAiTask) {
                if (finished) {
                    return;
                }
                // Code "0" means the task is done: a non-empty URL is a success and an empty one a
                // failure. For any other code, a non-empty et is shown and triggers another poll
                // after 1000 ms; without et the task counts as failed.
                if ("0".equals(responseAiTask.code)) {
                    String path =responseAiTask.info.url;
                    if(TextUtils.isEmpty(path)){
                        showFailDialog();
                    }else{
                        onTaskSuccess(path);
                    }
                } else {
                    if (TextUtils.isEmpty(responseAiTask.et)) {
                        showFailDialog();
                    } else {
                        setTimeText(responseAiTask.et);
                        // Each reply schedules at most one next poll, so only one request is in
                        // flight at a time.
                        timeText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollTaskResult();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            protected ResponseAiTask getBodyData(ResponseAiTask responseAiTask) {
                return responseAiTask;
            }

            @Override
            public boolean handleException(NetworkException e) {
                // Any network error ends the wait with the failure dialog before the default
                // handling runs.
                showFailDialog();
                return super.handleException(e);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_pic_wait);
        taskInfo = DynamicPicTaskCache.loadTaskInfo();
        // The intent only carries the time text; the task id always comes from the cached task.
        taskId = taskInfo.getTaskId();
        finished = false;
        initView();
        String time = getIntent().getStringExtra("time");
        setTimeText(time);
        if (TextUtils.isEmpty(taskId)) {
            finish();
        }
        pollTaskResult();
    }

    /**
     * Cleanup sits in onComplete, not onResult: the cached id is cleared, polling stops and the
     * screen closes once the cancel request completes.
     */
    public void cancelTask3() {
        Http.create(DynamicPicInterface.class).cancelTask(taskId).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>(){
            @Override
            protected MainBaseResult getBodyData(MainBaseResult result) {
                return result;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                taskId ="";
                DynamicPicTaskController.saveCachedTaskId(taskId);
                finished = true;
                finish();
            }

            @Override
            protected void onResult(MainBaseResult result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before super so any queued poll Runnable or late reply finds the flag and does
        // nothing.
        finished = true;
        super.onDestroy();
    }

    public void setTimeText(String second) {
        // The server's seconds value is inserted as-is between a fixed prefix and suffix, with no
        // parsing.
        timeText.setText("大概需" + second + "秒");
    }

    public void showFailDialog() {
        if (failDialog == null) {
            failDialog = new MessageDialog(this);
            failDialog.setCancelable(false);
            failDialog.bind("任务失败", "", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acknowledging a failure sets unlocked to true and clears the cached id
                    // before closing.
                    DynamicPicTaskController.unlocked = true;
                    failDialog.dismiss();
                    taskId ="";
                    DynamicPicTaskController.saveCachedTaskId(taskId);
                    finish();
                }
            });
        }

        // The dialog is not shown again while visible, nor attached to an activity that is
        // finishing or destroyed.
        if (failDialog.isShowing() || DynamicPicWaitActivity.this.isFinishing() || DynamicPicWaitActivity.this.isDestroyed()) {
            return;
        }
        failDialog.show();
    }


}

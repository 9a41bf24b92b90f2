/*
 * Shows a waiting screen for a server-side face task and polls FaceInterface.getTaskResult until
 * the task ends, fails or the user leaves. onCreate reads the extras that launch sets, shows the
 * estimated time, starts a waiting GIF and makes the first pollTaskResult call. Each reply that is
 * not final updates the time from its et field and starts the next request. The isClosed flag is
 * the shared stop signal: onCloseClicked, cancelTask5 and onDestroy set it, and pollTaskResult
 * checks it before each request. Outcomes leave the screen as EventBus TagEvents: tag 5 carries
 * the result info, tag 4 is posted on failure and tag 6 after a cancel request completes.
 */
package com.brareto.changeface.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brareto.changeface.R;
import com.brareto.changeface.databinding.GifTimeBinding;
import com.brareto.changeface.bean.FaceInfosBean;
import com.brareto.changeface.event.BundleEvent;
import com.brareto.changeface.event.TagEvent;
import com.brareto.changeface.net.FaceInterface;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.ui.dialog.SingleButtonDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaceAiCommonWaitActivity extends AppCompatActivity {
    private GifTimeBinding binding;
    /**
     * Server id of the task being waited on. cancelTask5 blanks it once the cancel request
     * completes, so any later pollTaskResult call finishes the activity instead of sending a
     * request.
     */
    private String taskId;
    /**
     * 是否关闭接口轮询（手动关闭或页面销毁）
     */
    Boolean isClosed = false;

    /**
     * Built lazily on the first failure and then reused, so repeated failures do not stack
     * dialogs.
     */
    SingleButtonDialog failureDialog;


    /**
     * Only four extras are set here, and isAiFans is stored under "isImage". onCreate also reads
     * funId, RemainCount, payMode and other keys, which come back as -1 or null when the activity
     * is started through this method.
     */
    public static void launch(Context context, String id, boolean isAiFans, String creareTime, String time) {
        Intent intent = new Intent(context, FaceAiCommonWaitActivity.class);
        intent.putExtra("taskId", id);
        intent.putExtra("isImage", isAiFans);
        intent.putExtra("creareTime", creareTime);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    /**
     * Setting the flag before finish keeps a reply that arrives later from starting another
     * request. The task is left running on the server.
     */
    private void onCloseClicked(View view) {
        //手动关闭置为true
        isClosed = true;
        finish();
    }

    /**
     * Only the positive button cancels the task on the server; the negative button just dismisses
     * the dialog.
     */
    private void onCancelButtonClick(View view) {
        String text1 = "确认放弃当前任务？";
        final MaterialDialog.Builder builder =
                new MaterialDialog.Builder(this)//
                        .content(text1);

        builder.positiveText("确定");
        builder.contentColorRes(R.color.face_ai_queue_color_black_3);
        builder.backgroundColorRes(R.color.white);
        builder.negativeColorRes(R.color.face_ai_queue_color_black_6);
        builder.positiveColorRes(R.color.face_ai_queue_colorAccent);
        builder.negativeText("取消");
        builder.onNegative((mmdialog, mmaction) -> {
            mmdialog.dismiss();
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog mmdialog, DialogAction mmaction) {
                //退出
                mmdialog.dismiss();
                //确认放弃任务调用对应的撤销接口
                cancelTask5();
            }
        });

        builder.show();
    }


    /**
     * TagEvent(4) is posted on every call, even when the dialog is already visible. The dialog is
     * not cancelable, so its single button is the way out, and that button also finishes the
     * activity.
     */
    public void showFailureDialog() {
        EventBus.getDefault().post(new TagEvent(4));

        if (failureDialog == null) {
            failureDialog = new SingleButtonDialog(this);
            failureDialog.setCancelable(false);
            failureDialog.setContent("任务失败", "任务处理失败，请重新选择一张单人正脸照片进行尝试~", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failureDialog.dismiss();
                    FaceAiCommonWaitActivity.this.finish();
                }
            });
        }
        // The isFinishing and isDestroyed checks stop a late network callback from showing the
        // dialog on an activity that is going away.
        if (!failureDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            failureDialog.show();
        }
    }

    /**
     * Each call sends exactly one request, and its reply decides the next step. The empty-id check
     * comes before the isClosed check, so a blank taskId finishes the activity even after polling
     * was stopped.
     */
    public void pollTaskResult() {
        if (TextUtils.isEmpty(taskId)) {
            finish();
            return;
        }
        if (isClosed) {
            return;
        }
        Http.create(FaceInterface.class).getTaskResult(taskId)
                .subscribe(new MainSubscriber<FaceInfosBean, FaceInfosBean>() {
                    @Override
                    protected void onResult(FaceInfosBean result) {
                        // Code "0" means done: the info object is posted under FACE_AI_IMAGE_LIST
                        // in TagEvent(5) and the screen closes.
                        if ("0".equals(result.code)) {
                            List<String> url = result.info.url;
                            BundleEvent be = new TagEvent(5);
                            be.putExtra("FACE_AI_IMAGE_LIST", result.info);
                            EventBus.getDefault().post(be);
                            FaceAiCommonWaitActivity.this.finish();
                        } else {
                            // For example, code "1" with et "30" shows 大概需30秒 and polls again,
                            // while code "1" with an empty et ends in the failure dialog.
                            if (TextUtils.isEmpty(result.et)) {
                                showFailureDialog();
                            } else {
                                setEstimatedTime(result.et);
                                // The next request starts only after this reply arrives, so at
                                // most one poll is in flight at a time.
                                pollTaskResult();
                            }
                        }
                    }

                    @Override
                    protected FaceInfosBean getBodyData(FaceInfosBean result) {
                        return result;
                    }

                    @Override
                    public boolean handleException(NetworkException e) {
                        showFailureDialog();
                        return super.handleException(e);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setEstimatedTime runs, because that method writes to
        // binding.tvCancel.
        binding = DataBindingUtil.setContentView(this, R.layout.face_ai_queue_act_common_wait);
        taskId = getIntent().getStringExtra("taskId");
        int funId = getIntent().getIntExtra("funId", -1);
        boolean isImage = getIntent().getBooleanExtra("isImage", true);
        String remainCount = getIntent().getStringExtra("RemainCount");
        String payMode = getIntent().getStringExtra("payMode");
        String salesMode = getIntent().getStringExtra("salesMode");
        String salesModeDesc = getIntent().getStringExtra("salesModeDesc");
        String originalUrl = getIntent().getStringExtra("originalUrl");
        String title = getIntent().getStringExtra("title");
        String creareTime = getIntent().getStringExtra("creareTime");
        isClosed = false;
        // 预估时间
        String time = getIntent().getStringExtra("time");
        setEstimatedTime(time);

        // finish only marks the activity to close and the method keeps running. pollTaskResult
        // then repeats the empty check and finishes without a request.
        if (TextUtils.isEmpty(taskId)) {
            finish();
        }
        // tvTime leaves without cancelling the task. tvBackDeal goes through the confirmation
        // dialog that cancels it on the server.
        binding.tvTime.setOnClickListener(this::onCloseClicked);
        binding.tvBackDeal.setOnClickListener(this::onCancelButtonClick);
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.parseColor("#262626"))).diskCacheStrategy(DiskCacheStrategy.ALL);
            Object data = null;
            try {
                // The bundled drawable is preferred. If the resource lookup throws
                // NotFoundException, Glide loads the GIF from a remote address instead, and the
                // dark placeholder shows while it loads.
                data = ResourcesCompat.getDrawable(getResources(), R.drawable.face_ai_queue_common_wait_gif, getTheme());
            } catch (Resources.NotFoundException e) {
                data = null;
            }
            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(data != null ? data : "http://cdn.app.example/face_ai_queue_common_wait_gif.gif");
            builder.apply(requestOptions);
            builder.into(binding.ivGif);
        } catch (Exception e) {
            // This catch keeps an image-loading error from aborting onCreate before polling
            // starts.
            e.printStackTrace();
        }

        pollTaskResult();
    }

    @SuppressLint("CheckResult")
    public void cancelTask5() {
        isClosed = true;
        Http.create(FaceInterface.class).cancelTask(taskId)
                .subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
                    @Override
                    protected MainBaseResult getBodyData(MainBaseResult result) {
                        return result;
                    }

                    @Override
                    protected void onResult(MainBaseResult result) {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        EventBus.getDefault().post(new TagEvent(6));
                        taskId = "";
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // This stops a reply that lands after destruction from starting a new request.
        isClosed = true;
        super.onDestroy();
    }

    /**
     * Builds the label from the raw string; for time "20" it shows 大概需20秒.
     */
    public void setEstimatedTime(String time) {
        binding.tvCancel.setText("大概需" + time + "秒");
    }
}

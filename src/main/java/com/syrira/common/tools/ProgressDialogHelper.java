/*
 * Shows a modal loading dialog with an animated image and one line of text, then updates or
 * dismisses it. A Builder holds the activity, the cancelable flag and the cancel listener;
 * builder() creates the helper, whose constructor builds and shows the dialog at once. Later
 * show(...) and dismiss() calls are posted to a Handler, so they run on the thread that built the
 * helper. The no-argument show() is the exception and sets the text directly.
 */
package com.syrira.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrira.common.R;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 处理进度条过程提示
 * </pre>
 */
public class ProgressDialogHelper {

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the helper, and that thread must have one.
     */
    private  ProgressHandler handler = new ProgressHandler();
    private  OutsideTouchDialog progressDialog;
    private  TextView tvContent;

    private ProgressDialogHelper.Builder progressBuilder;

    private static class ProgressHandler extends Handler {
    }

    /**
     * Checks progressDialog again under the class lock before dismissing; that lock is shared by
     * every instance.
     */
    private  void dismissInternal() {
        if (progressDialog != null) {
            synchronized (ProgressDialogHelper.class) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    private  void updateContent(String content) {
        if (progressDialog != null && progressDialog.isShowing()) {
            tvContent.setText(content);
        }
    }

    private  void updateProgress(long progress, long size) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // A finished transfer shows a fixed completion text instead of a percentage. Progress
            // 0 with size 0 also lands here, so it does not divide; a nonzero progress with size 0
            // throws ArithmeticException below.
            if (progress == size) {
                tvContent.setText("全部完成");
            } else {
                // Integer percentage, rounded down: progress 3 of size 8 gives 300 / 8 = 37.
                tvContent.setText(String.format("当前进度：%s%%", (progress * 100) / size));
            }
        }
    }

    private  void updateProgressWithText(long progress, long size, String content, String progressText) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progress == size) {
                tvContent.setText(content);
            } else {
                tvContent.setText(String.format("%s：%s%%", progressText, (progress * 100) / size));
            }
        }
    }

    public ProgressDialogHelper createDialog() {
        // Returns null when the activity has been collected, is finishing or is destroyed. The
        // constructor ignores this result, so such a helper keeps a null dialog, and every later
        // show or dismiss does nothing.
        if (progressBuilder == null
                ||progressBuilder.getContext() == null
                || progressBuilder.getContext().isFinishing()
                || progressBuilder.getContext().isDestroyed()) {
            return null;
        }

        // The dialog and tvContent are built once per helper. A second createDialog call only
        // returns this and does not show the dialog again.
        if (progressDialog == null) {
            View view = LinearLayout.inflate(progressBuilder.getContext(), R.layout.layout_progress, null);
            tvContent = view.findViewById(R.id.tv_content);

            ImageView ivGif = view.findViewById(R.id.iv_gif);
            // A failure while starting the image load is printed and ignored, so the dialog is
            // still built.
            try {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.progress_util_placeholder_color)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                //加载本地
                RequestBuilder<Drawable> requestBuilder = Glide.with(progressBuilder.getContext())
                        .load(R.drawable.loading_gif);
                requestBuilder.apply(options);
                requestBuilder.into(ivGif);
            } catch (Exception e) {
                e.printStackTrace();
            }
            (progressDialog = new OutsideTouchDialog(progressBuilder.getContext()) {
                @Override
                protected void onTouchOutside() {
                    // Outside touches reach the listener only when the dialog is cancelable. In
                    // that case a listener must have been set, because it is called without a null
                    // check.
                    if (progressBuilder.isCancelable()) {
                        progressBuilder.getOnCancelListener().onUserDisMiss(progressDialog);
                    }
                }
            }).setContentView(view);
            // Dialog cancelability follows the builder, but the key listener below consumes the
            // back key either way.
            progressDialog.setCancelable(progressBuilder.isCancelable());
            Log.i(this.getClass().getSimpleName(), "createDialog: " + progressBuilder.isCancelable());

            Window window = progressDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.common_bg_dialog_03030);
            window.setGravity(Gravity.CENTER);
            //拦截返回事件
            progressDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                // The listener sees every back key event, both press and release, so
                // onBackEventDismiss can run twice per press. Returning true stops the Dialog from
                // handling back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (progressBuilder.isCancelable()) {
                        progressBuilder.getOnCancelListener().onBackEventDismiss(progressDialog);
                    }
                    return true;
                }
                return false;
            });
            progressDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (handler != null) {
            // Posted rather than run directly, so it runs after any updates posted earlier from
            // the same thread.
            handler.post(this::dismissInternal);
        }
    }

    /**
     * Runs at once on the calling thread, unlike the other show overloads.
     */
    public void show() {
        if (progressDialog != null && progressDialog.isShowing()) {
            tvContent.setText("正在处理中...");
        }
    }

    public void show(String content) {
        if (handler != null) {
            handler.post(() -> updateContent(content));
        }
    }

    public void show(long progress, long size) {
        if (handler != null) {
            handler.post(() -> updateProgress(progress, size));
        }
    }

    public void show(String progressText, String content, long progress, long size) {
        if (handler != null) {
            handler.post(() -> updateProgressWithText(progress, size, content, progressText));
        }
    }

    /**
     * Reached only through Builder.builder(); creating the helper is what shows the dialog.
     */
    private ProgressDialogHelper(Builder builder) {
        this.progressBuilder = builder;
        createDialog();
    }

    public static class Builder {
        /**
         * Held weakly so the helper does not keep a finished activity alive; getContext returns
         * null once the activity is collected.
         */
        private WeakReference<Activity> context;
        private boolean cancelable = false;
        private OnCancelListener onCancelListener;

        public Builder(Activity context) {
            this.context = new WeakReference<>(context);
        }

        public ProgressDialogHelper builder() {
            return new ProgressDialogHelper(this);
        }

        public Activity getContext() {
            return context.get();
        }

        public OnCancelListener getOnCancelListener() {
            return onCancelListener;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        /**
         * 设置是否可取消
         * @param cancelable 是否可取消
         * @return 建造者
         */
        public ProgressDialogHelper.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置取消事件监听
         * @param onCancelListener 设置监听
         * @return 建造者
         */
        public ProgressDialogHelper.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }
    }

    /**
     * Both callbacks do nothing by default, so implementers override only the events they need.
     * Neither callback dismisses the dialog on its own.
     */
    public interface OnCancelListener{
        //手机返回事件监听
        default void onBackEventDismiss(Dialog dialog){

        }

        //用户在dialog外的点击事件监听
        default void onUserDisMiss(Dialog dialog){

        }

    }
}

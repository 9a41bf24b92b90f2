/*
 * Shows a full-screen, non-cancelable download dialog with a circular progress bar, a message and
 * an optional cancel label. setProgress posts the value to progressHandler, which applies it on
 * the looper of the thread that built the dialog, so progress can be reported from other threads.
 * Tapping cancel zeroes the bar, notifies the CancelListener and dismisses.
 */
package com.brareto.skychange.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brareto.skychange.R;
import com.brareto.skychange.view.CircleProgressView;

public class DownloadDialog extends Dialog {

    private TextView messageText;
    private CircleProgressView progressBar;
    private TextView cancelText;
    private CancelListener listener;
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                progressBar.setProgress((Integer) msg.obj);
            }
        }
    };

    /**
     * The context is cast to Activity, so it must be one; it supplies the screen size and becomes
     * the owner activity.
     */
    public DownloadDialog(Context context, CancelListener listener) {
        super(context, R.style.Sky_Dialog_Fullscreen);
        this.listener = listener;
        initView((Activity) context);
    }

    private void initView(Activity activity) {
        setContentView(R.layout.sky_dialog_download_view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        params.gravity = 17;
        getWindow().setAttributes(params);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMaxProgress(100f);
        messageText = findViewById(R.id.messageTv);
        cancelText = findViewById(R.id.cancelTv);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar != null) {
                    progressBar.setProgress(0f);
                }
                if (listener != null) {
                    listener.clickCancel();
                }
                dismiss();
            }
        });
        // With no listener the label is hidden, and since setCancelable(false) ignores the back
        // key, the dialog then closes only through dismiss or cancel called in code.
        cancelText.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        setCancelable(false);
        setOwnerActivity(activity);
    }

    @Override
    public void cancel() {
        // Only calls the superclass while showing, and any exception from it is caught and
        // ignored, so a second call does nothing.
        if (isShowing()){
            try {
                super.cancel();
            }catch (Exception e){

            }
        }
    }

    /**
     * Progress values are drawn relative to this maximum, which starts at 100.
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMaxProgress(max);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            try {
                super.dismiss();
            }catch (Exception e){

            }
        }
    }

    public void setMessage(String message) {
        // A null or empty message keeps the previous text.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
    }


    public void setProgress(int progress) {
        // Boxes the value under code 2, the only code the handler acts on.
        Message message = progressHandler.obtainMessage(2, Integer.valueOf(progress));
        progressHandler.sendMessage(message);
    }

    public interface CancelListener {
        void clickCancel();
    }
}

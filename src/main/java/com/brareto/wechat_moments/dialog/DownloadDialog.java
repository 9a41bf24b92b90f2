/*
 * Full-screen progress dialog showing a circular progress view (max 100 unless setMaxProgress
 * changes it), a message line, and a cancel button that appears only when a CancelListener is
 * given. updateProgress sends the value through a Handler bound to the thread that built the
 * dialog, so progress reported from another thread is applied there. cancel and dismiss act only
 * while the dialog is showing and swallow any exception from the window.
 */
package com.brareto.wechat_moments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brareto.wechat_moments.R;
import com.brareto.skychange.view.CircleProgressView;

public class DownloadDialog extends Dialog {
    private TextView cancelView;
    private CancelListener cancelListener;

    private CircleProgressView progressBar;
    private TextView messageView;

    /**
     * context must be an Activity: it is cast to reach its window manager and is set as the owner.
     */
    public DownloadDialog(Context context, CancelListener cancelListener) {
        super(context, R.style.wechat_moments_Dialog_Fullscreen);
        this.cancelListener = cancelListener;
        setupView((Activity) context);
    }


    private void setupView(Activity activity) {
        setContentView(R.layout.wechat_moments_dialog_download_view);
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Sizes the window to the full display in pixels.
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMaxProgress(100);
        messageView = findViewById(R.id.messageTv);


        cancelView =  findViewById(R.id.cancelTv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }

                if (cancelListener != null) {
                    cancelListener.clickCancel();
                }
                dismiss();
            }
        });
        cancelView.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
        // The back key cannot close it; only the cancel button or code can.
        setCancelable(false);
        setOwnerActivity(activity);
    }

    /**
     * Only what=2 is handled, and its obj must be an Integer progress value; other messages are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:// 收到当前下载的进度的消息
                    int progress = (int) msg.obj;
                    progressBar.setProgress(progress);
                    break;
            }
        }
    };

    @Override
    public void cancel() {
        if (isShowing()) {
            try {
                super.cancel();
            }catch (Exception e) {

            }
        }
    }

    public void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMaxProgress(max);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            }catch (Exception e) {

            }
        }
    }

    public void setMessage(String value) {
        // Null or empty text keeps the previous message.
        if (!TextUtils.isEmpty(value)) {
            messageView.setText(value);
        }
    }
    public void updateProgress(int progress) {
        Message message = handler.obtainMessage(2, progress);
        handler.sendMessage(message);
    }

    public interface CancelListener {
        void clickCancel();
    }
}

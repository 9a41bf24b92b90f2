/*
 * Full-screen dialog showing a message, a CircleProgressView and an optional cancel button. It
 * cannot be closed with back or an outside tap. Progress updates are posted to a Handler as
 * messages with what 2, so setProgress may be called from a download thread while the view changes
 * on the thread that built the dialog. cancel and dismiss are overridden to act only while the
 * dialog is showing and to ignore window exceptions.
 */
package com.brareto.magic_common.VCore.net.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brareto.magic_common.R;
import com.brareto.magic_common.ui.base.SafeHandler;

import java.lang.ref.WeakReference;

public class DownloadDialog extends Dialog {

    private TextView messageView;
    private CircleProgressView progressView;
    private TextView cancelView;

    /**
     * The no-argument Handler is bound to the looper of the thread running this constructor, which
     * is where progress messages are handled.
     */
    private DialogHandler handler = new DialogHandler(this);
    private ClickCancelListener listener;

    public DownloadDialog(Context context, ClickCancelListener listener) {
        super(context, R.style.Dialog_Fullscreen);
        this.listener = listener;
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        initViews((Activity) context);
    }


    private void initViews(final Activity activity) {
        setContentView(R.layout.old_dialog_download_view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is sized to the whole display in pixels.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        progressView = (CircleProgressView) this.findViewById(R.id.progress_bar);
        // Defaults to a 0–100 scale; setMaxProgress widens it for multi-file downloads.
        progressView.setMaxProgress(100);

        messageView = (TextView) this.findViewById(R.id.messageTv);

        cancelView = (TextView) this.findViewById(R.id.cancelTv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickCancel();
                }
                // The listener runs first, so a request can be cancelled before the dialog closes.
                dismiss();
            }
        });
        // Without a listener there is nothing to cancel, so the button is hidden.
        cancelView.setVisibility(this.listener == null ? View.GONE : View.VISIBLE);

        setCancelable(false);
        setOwnerActivity(activity);
    }

    @Override
    public void cancel() {
        // Only a showing dialog is cancelled; any exception from the window teardown is dropped so
        // a late call does not crash.
        if (isShowing()) {
            try {
                super.cancel();
            } catch (Exception e) {
            }
        }
    }

    public void setMaxProgress(int max) {
        if (null != progressView) {
            progressView.setMaxProgress(max);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setMessage(String message) {
        // A null or empty message keeps the text already shown.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }


    public void setProgress(int progress) {
        // The int is boxed into msg.obj and unboxed again in handleMessage.
        Message msg = handler.obtainMessage(2, progress);
        handler.sendMessage(msg);
    }


    private static class DialogHandler extends SafeHandler {
        /**
         * A weak reference lets a queued message arrive without keeping a closed dialog alive.
         */
        private WeakReference<DownloadDialog> dialogRef;

        DialogHandler(DownloadDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadDialog loadingDialog = dialogRef.get();
            // Progress that arrives after the dialog is gone or hidden is dropped.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                switch (msg.what) {
                    case 2:
                        if (null != loadingDialog.progressView) {
                            int progress = (int) msg.obj;
                            loadingDialog.progressView.setProgress(progress);
                        }
                        break;
                }
            }
        }
    }


    public interface ClickCancelListener {
        void clickCancel();
    }

}

/*
 * Shows a full-screen, non-cancelable dialog holding the progress ring, a message and a cancel
 * button. The cancel button appears only when a listener is given. Progress reaches the ring
 * through updateProgress, which posts a message to a handler instead of touching the view
 * directly.
 */
package com.syriRa.VCore.net.download;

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

import com.syriRa.VCore.baselib.R;
import com.syriRa.VCore.dialog.SafeHandler;

import java.lang.ref.WeakReference;

public class DownloadDialog extends Dialog {

    private TextView messageView;

    private CircleProgressView progressBar;
    private TextView cancelButton;

    private DialogHandler handler;

    private CancelListener listener;

    public DownloadDialog(Context context, CancelListener listener) {
        super(context, R.style.Dialog_Fullscreen);
        this.handler = new DialogHandler(this);
        this.listener = listener;
        // The context is cast to Activity, so any other Context throws ClassCastException here.
        setupViews((Activity) context);
    }

    private void setupViews(Activity context) {
        setContentView(R.layout.dialog_download_view);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window is sized to the display's full pixel width and height.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        params.gravity = Gravity.CENTER;

        this.getWindow().setAttributes(params);
        progressBar = findViewById(R.id.progress_bar);
        // The maximum starts at 100 so that a single file's percent maps directly; setMaxProgress2
        // can raise it.
        progressBar.setMaxProgress(100);
        messageView = findViewById(R.id.messageTv);
        cancelButton = findViewById(R.id.cancelTv);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickCancel();
                }
                // The dialog closes right after the listener runs, without waiting for the
                // download to actually stop.
                DownloadDialog.this.dismiss();
            }
        });
        // Without a listener the button is hidden, and because setCancelable(false) makes the back
        // key ineffective, only code can close the dialog.
        cancelButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        setCancelable(false);
        setOwnerActivity(context);
    }

    @Override
    public void cancel() {
        // Calling this when the dialog is not showing does nothing, and any exception from the
        // base cancel is dropped. dismiss below follows the same rule.
        if (this.isShowing()) {
            try {
                super.cancel();
            } catch (Exception e) {
            }
        }
    }

    public interface CancelListener {
        void clickCancel();
    }

    public void setMaxProgress2(int maxProgress) {
        if (progressBar != null)
            progressBar.setMaxProgress(maxProgress);
    }

    @Override
    public void dismiss() {
        if (this.isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private static class DialogHandler extends SafeHandler {
        /**
         * The handler holds only a weak reference, so a queued message does not keep a closed
         * dialog alive. Messages that arrive after the dialog is collected or hidden are ignored.
         */
        private WeakReference<DownloadDialog> dialogRef;

        DialogHandler(DownloadDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing())
                switch (msg.what) {
                    case 2:
                        if (dialog.progressBar != null) {
                            // msg.obj holds the Integer boxed in updateProgress, and the cast
                            // unboxes it.
                            dialog.progressBar.setProgress((int) msg.obj);
                        }
                        break;
                }
        }
    }

    public void setMessage(String message) {
        // A null or empty message keeps the current text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void updateProgress(int progress) {
        // The what value 2 is the only case handleMessage acts on, and the progress travels boxed
        // in obj.
        Message message = handler.obtainMessage(2, progress);
        handler.sendMessage(message);
    }
}

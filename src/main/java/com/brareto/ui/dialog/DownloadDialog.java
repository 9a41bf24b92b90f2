/*
 * A full-screen progress dialog with a message line, a circular progress view and an optional
 * cancel button. Back presses and outside touches cannot close it. The cancel button is shown only
 * when a listener is given; a tap calls the listener and then dismisses. cancel and dismiss do
 * nothing unless the dialog is showing, and they swallow any exception thrown by the framework
 * call.
 */
package com.brareto.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brareto.ui.R;

public class DownloadDialog extends Dialog {

    private TextView cancelView;
    private CancelListener cancelListener;

    private TextView messageView;
    private CircleProgressView progressBar;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public DownloadDialog(Context context, CancelListener cancelListener) {
        super(context, R.style.ui_Dialog_Fullscreen);
        this.cancelListener = cancelListener;
        initView((Activity) context);
    }

    private void initView(Activity activity) {
        setContentView(R.layout.ui_dialog_download_view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is set to the display's full pixel size and centred.
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        progressBar = findViewById(R.id.progress_bar);
        // Values passed to setProgress are read against a maximum of 100.
        progressBar.setMaxProgress(100);
        messageView = (TextView)findViewById(R.id.messageTv);
        cancelView = findViewById(R.id.cancelTv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.clickCancel();
                }
                dismiss();
            }
        });
        // Without a listener the button is hidden, so only code can close this dialog.
        cancelView.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
        // Set after the click handler is wired, so closing happens only through the button or
        // through code.
        setCancelable(false);
        setOwnerActivity(activity);
    }

    public void setMessage(String message) {
        // A null or empty message keeps the text shown before.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void cancel() {
        if (isShowing()) {
            try {
                super.cancel();
            } catch (Exception ex) {
            }
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    public interface CancelListener {

        void clickCancel();

    }
}

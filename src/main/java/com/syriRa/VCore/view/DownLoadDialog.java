/*
 * Shows a full-screen dialog with a circular progress view, a message line and an optional cancel
 * label, for tracking a download. Callers build it with an Activity context, then push values
 * through setProgress, which posts a message to the dialog's own Handler; the progress view is
 * updated when that message is handled. A cancel label is visible only while a listener is set.
 * Clicking it resets the progress, tells the listener and dismisses the dialog.
 */
package com.syriRa.VCore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.net.download.CircleProgressView;

public class DownLoadDialog extends Dialog {
    private DownLoadListener mListener;
    private CircleProgressView progressBar;
    private TextView cancelTv;
    private TextView messageTv;


    /**
     * Created without a Looper argument, so the Handler binds to the looper of the thread that
     * builds the dialog, and redraws happen there whichever thread calls setProgress. Only
     * messages with what 2 are handled, and their obj is the Integer boxed by setProgress.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 2){
                int percent = (int) msg.obj;
                progressBar.setProgress(percent);
            }
        }
    };



    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise; init
     * needs its WindowManager for sizing and sets it as the owner activity.
     */
    public DownLoadDialog(Context context,DownLoadListener listener) {
        super(context, R.style.Dialog_Fullscreen);
        this.mListener = listener;
        init((Activity) context);
    }

    private void init(Activity context) {
        setContentView(R.layout.dialog_download_view);

        DisplayMetrics dm =new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes the display's full pixel width and height.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        progressBar = findViewById(R.id.progress_bar);
        // With a maximum of 100, setProgress values count as percents until setMax changes the
        // maximum.
        progressBar.setMaxProgress(100f);
        messageTv = findViewById(R.id.messageTv);
        cancelTv = findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress drops back to 0 before dismissing, so a reused dialog starts empty.
                if(progressBar!=null){
                    progressBar.setProgress(0);
                }
                if(null!=mListener){
                    mListener.clickCancel();
                }
                DownLoadDialog.this.dismiss();
            }
        });
        if(mListener==null){
            cancelTv.setVisibility(View.GONE);
        }else {
            cancelTv.setVisibility(View.VISIBLE);
        }
        // Back presses and outside touches do not close the dialog; only the cancel label or code
        // calling cancel or dismiss can.
        this.setCancelable(false);
        this.setOwnerActivity(context);
    }

    public void cancel() {
        // These calls act only while the dialog is showing, and any exception from the base call
        // is swallowed, so repeated or late calls do nothing.
        if (isShowing()) {
            try {
                super.cancel();
            } catch (Exception e) {
            }
        }
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Can be called any time after construction, since init has already found cancelTv; it applies
     * the same visibility rule as init.
     */
    public void setListener(DownLoadListener listener) {
        this.mListener = listener;
        if(null==mListener){
            cancelTv.setVisibility(View.GONE);
        }else {
            cancelTv.setVisibility(View.VISIBLE);
        }
    }

    public void setMax(int max) {
        if (null != progressBar) {
            progressBar.setMaxProgress(max);
        }
    }

    public void setMessage(String message) {
        // A null or empty message leaves the previous text in place.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
    }

    public void setProgress(int percent) {
        // Example: setProgress(45) queues a message with what 2 and obj 45, and the handler then
        // sets the bar to 45 of the maximum of 100.
        Message msg = mHandler.obtainMessage(2,percent);
        mHandler.sendMessage(msg);
    }

    public interface DownLoadListener{
        void clickCancel();
    }

}

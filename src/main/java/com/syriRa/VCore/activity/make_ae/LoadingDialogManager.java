/*
 * Keeps one app-wide progress dialog and drives it through a main-looper Handler using three
 * message codes: 0x1110 shows it, 0x1111 sets its progress and 0x1112 dismisses it. show or
 * showWithListener must run first, because they store the activity and create the handler; before
 * that, updateProgress does nothing. The handler ignores every message once the stored activity is
 * null or destroyed, and release clears the activity, handler, listener and dialog.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;

public class LoadingDialogManager {
    /**
     * Eager singleton, so every caller shares one dialog and one activity; a second show replaces
     * both the stored activity and the handler.
     */
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    Handler handler;
    /**
     * Built on the first show message with the activity stored at that time, then reused by later
     * shows until release sets it back to null.
     */
    private CompoundProgressDialog dialog = null;
    CompoundProgressDialog.CancelListener listener;
    private Activity activity;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    private LoadingDialogManager() {

    }

    /**
     * Clears the stored listener so later shows attach none, while the dialog already built keeps
     * the listener it had and switches to its error state without being dismissed.
     */
    public void reset() {
        listener = null;
        if (dialog != null) {
            dialog.showError();
        }
    }

    public void release() {
        this.activity = null;
        handler = null;
        listener = null;
        // Runs while dialog is still set, so the existing dialog's cancel listener is cleared
        // before it is dismissed and dropped.
        setListener(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;

    }

    public void updateProgress(float progress) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 0x1111;
            // progress is a fraction scaled to whole percent and truncated: 0.42 gives 42, 0.999
            // gives 99.
            msg.arg1 = (int) (progress * 100);
            // dispatchMessage runs handleMessage right away on the calling thread instead of
            // queueing it on the main looper.
            handler.dispatchMessage(msg);
        }
    }

    public void setListener(CompoundProgressDialog.CancelListener listener) {
        this.listener = listener;
        if (dialog != null) {
            dialog.setCancelListener(listener);
        }
    }

    public void show(Activity mActivity) {
        this.activity = mActivity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (LoadingDialogManager.this.activity == null || LoadingDialogManager.this.activity.isDestroyed()) {
                    return;
                }
                switch (msg.what) {
                    case 0x1112:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 0x1111:
                        if (dialog != null) {
                            dialog.updateProgress(msg.arg1);
                        }
                        break;
                    case 0x1110:
                        if (dialog == null) {
                            dialog = new CompoundProgressDialog(activity);
                        }
                        dialog.setCancelListener(listener);
                        dialog.show();
                        break;
                }
            }
        };
        // Queued on the main looper, so the dialog is created and shown on the main thread after
        // show returns.
        handler.sendEmptyMessage(0x1110);

    }

    public void showWithListener(Activity mActivity, final DialogInterface.OnShowListener onShowListener) {
        this.activity = mActivity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (LoadingDialogManager.this.activity == null || LoadingDialogManager.this.activity.isDestroyed()) {
                    return;
                }
                switch (msg.what) {
                    case 0x1112:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 0x1111:
                        if (dialog != null) {
                            dialog.updateProgress(msg.arg1);
                        }
                        break;
                    case 0x1110:
                        if (dialog == null) {
                            dialog = new CompoundProgressDialog(activity);
                        }
                        // Set before show so the listener fires for this appearance of the dialog.
                        dialog.setOnShowListener(onShowListener);
                        dialog.setCancelListener(listener);
                        dialog.show();
                        break;
                }
            }
        };
        handler.sendEmptyMessage(0x1110);
    }
}

/*
 * Keeps one CompoundDialog for the app behind a singleton and drives it through a handler on the
 * main looper. show binds an activity, creates that handler and posts the show message.
 * updateProgress and dismiss post their own messages and do nothing until show has run. reset
 * clears the activity, handler and listener and closes the dialog directly, so the next show
 * builds a new one.
 */
package com.brareto.skychange.view.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度条弹窗
 */
public class ProgressController {
    private static final ProgressController INSTANCE = new ProgressController();
    Handler handler;
    /**
     * Kept here so it can be applied when the dialog is created later by the show message.
     */
    CompoundDialog.CancelCallback cancelListener;
    private Activity activity;
    private CompoundDialog dialog = null;

    private ProgressController() {

    }

    public static ProgressController getInstance() {
        return INSTANCE;
    }

    public void reset() {
        activity = null;
        handler = null;
        cancelListener = null;
        // Also clears the listener on the current dialog, hiding its cancel button before it
        // closes.
        setCancelListener(null);
        
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        
        dialog = null;
    }

    public void updateProgress(float progress) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 4369;
            // Scales a 0 to 1 fraction to a percent: 0.375 becomes 37, and 1.5 becomes 150, which
            // CompoundDialog clamps to 100.
            message.arg1 = (int) (100 * progress);
            // sendMessage queues the message on the main looper, so handleMessage runs on the UI
            // thread.
            handler.sendMessage(message);
        }
    }

    /** Closes the dialog (posted to the main looper, like show). */
    public void dismiss() {
        if (handler != null) {
            handler.sendEmptyMessage(4370);
        }
    }

    public void setCancelListener(CompoundDialog.CancelCallback listener) {
        this.cancelListener = listener;
        if (dialog != null) {
            dialog.setCancelListener(listener);
        }
    }

    /**
     * Each call replaces the handler; messages already queued on an older one still run, but only
     * while an activity is set.
     */
    public void show(Activity activity) {
        this.activity = activity;
        // 4368: show, 4369: update progress, 4370: dismiss
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // After reset the activity is null, so messages still queued are dropped instead
                // of reaching a closed dialog.
                if (ProgressController.this.activity == null || ProgressController.this.activity.isDestroyed()) {
                    return;
                }
                switch (message.what) {
                    case 4369:
                        if (dialog != null) {
                            dialog.updateProgress(message.arg1);
                        }
                        break;
                    case 4368:
                        if (dialog == null) {
                            // The dialog is reused across show calls until reset; a dismiss
                            // message closes it but keeps the instance.
                            dialog = new CompoundDialog(ProgressController.this.activity);
                        }
                        dialog.setCancelListener(cancelListener);
                        dialog.show();
                        break;
                    case 4370:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        handler.sendEmptyMessage(4368);
    }
}

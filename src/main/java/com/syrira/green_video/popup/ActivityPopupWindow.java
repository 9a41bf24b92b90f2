/*
 * PopupWindow tied to an Activity that forwards Handler messages to an overridable onMessage hook
 * and drops every pending message and callback when dismissed.
 */
package com.syrira.green_video.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class ActivityPopupWindow extends PopupWindow {

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * popup, so that thread must have one.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityPopupWindow.this.onMessage(msg);
        }

    };

    protected Activity activity;

    public ActivityPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
        // Keeps the soft keyboard from resizing or panning the popup.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Does nothing by default; subclasses override it to handle messages.
     */
    public void onMessage(Message msg) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing reaches
            // onMessage after dismissal.
            handler.removeCallbacksAndMessages(null);
        }
    }

}

/*
 * Wraps a full-width PopupWindow pinned to the top of the given activity's window; the Builder
 * only passes the activity to the private constructor. Pressing stop dismisses the bar first and
 * then notifies the listener. Each show resets the time label.
 */
package com.syriRa.VCore.activity.screen_record.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * Bar shown over the recording screen while recording: the elapsed time and a stop button.
 */
public class ScreenRecordFloatWindow {

    public interface OnStopListener {
        void onStop();
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final TextView tvTime;
    private OnStopListener onStopListener;

    private ScreenRecordFloatWindow(Activity activity) {
        this.activity = activity;
        // Inflated with no parent because the PopupWindow hosts it. The layout root's own size
        // params are unused, and the sizes passed to the PopupWindow below apply.
        View content = LayoutInflater.from(activity).inflate(R.layout.screen_record_float_window, null);
        tvTime = content.findViewById(R.id.tv_float_record_time);
        content.findViewById(R.id.tv_float_record_stop).setOnClickListener(v -> {
            dismiss();
            if (onStopListener != null) onStopListener.onStop();
        });
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnStopListener(OnStopListener listener) {
        this.onStopListener = listener;
    }

    public void setRecordTime(String time) {
        tvTime.setText(time);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        tvTime.setText("00:00");
        // Anchored on the decor view, so the activity's window must already be attached; showing
        // it earlier can throw.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ScreenRecordFloatWindow build() {
            return new ScreenRecordFloatWindow(activity);
        }
    }
}

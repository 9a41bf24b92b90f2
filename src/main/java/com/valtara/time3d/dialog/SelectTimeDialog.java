/*
 * A Builder gathers the options, and build creates the dialog without showing it, so the caller
 * still has to call show. The constructor uses the bottom-dialog style, pins the window to the
 * bottom at full width and starts the picker at the requested time. Confirm closes the dialog and
 * then reads the picker's text through getData to pass to the listener. Cancel only closes.
 */
package com.valtara.time3d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtara.time3d.R;
import com.valtara.time3d.widget.wheel_time.TimePickerView;

/**
 * Bottom dialog with a minute/second/frame picker, starting at curTime and limited to maxTime;
 * confirming hands the picked time ("m:s:frame") to the SureListener.
 */
public class SelectTimeDialog extends Dialog {

    public interface SureListener {
        void ok(String time);
    }

    /**
     * Package-private, so outside this package the dialog can only be made through Builder.build.
     */
    SelectTimeDialog(Builder builder) {
        super(builder.context, R.style.time3d_bottom_dialog);
        setContentView(R.layout.time3d_dlg_select_time);
        // One flag controls both cancelling by the back key and cancelling by a touch outside the
        // window.
        setCancelable(builder.cancelAble);
        setCanceledOnTouchOutside(builder.cancelAble);
        Window window = getWindow();
        // Guarded in case the dialog has no window, in which case the default placement is kept.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TimePickerView picker = findViewById(R.id.time_picker);
        // The start time is clamped to the maximum, so the picker never opens past the limit:
        // curTime 12.5 with maxTime 10 starts at 10. If neither is set, both default to 0.
        picker.setCurTime(Math.min(builder.curTime, builder.maxTime), builder.maxTime);
        TextView tvTitle = findViewById(R.id.tv_title);
        // A null or empty title keeps the text from the layout; the confirm label below follows
        // the same rule.
        if (!TextUtils.isEmpty(builder.titleTxt)) {
            tvTitle.setText(builder.titleTxt);
        }
        TextView tvSure = findViewById(R.id.tv_sure);
        if (!TextUtils.isEmpty(builder.confirmTxt)) {
            tvSure.setText(builder.confirmTxt);
        }
        tvSure.setOnClickListener(v -> {
            // The dialog is dismissed first; the picker view is still held by this closure, so
            // getData can read it afterwards.
            dismiss();
            if (builder.sureListener != null) {
                builder.sureListener.ok(picker.getData());
            }
        });
        // Cancel never calls the listener.
        View cancel = findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(v -> dismiss());
    }

    public static class Builder {
        Context context;
        /**
         * Dialogs can be cancelled unless the caller turns this off.
         */
        boolean cancelAble = true;
        String confirmTxt;
        String titleTxt;
        float curTime;
        float maxTime;
        SureListener sureListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setConfirmTxt(String confirmTxt) {
            this.confirmTxt = confirmTxt;
            return this;
        }

        public Builder setTitleTxt(String titleTxt) {
            this.titleTxt = titleTxt;
            return this;
        }

        public Builder setCurTime(float curTime) {
            this.curTime = curTime;
            return this;
        }

        public Builder setMaxTime(float maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        public Builder setSureListener(SureListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        /**
         * Each call makes a new dialog from the Builder's current values.
         */
        public SelectTimeDialog build() {
            return new SelectTimeDialog(this);
        }
    }
}

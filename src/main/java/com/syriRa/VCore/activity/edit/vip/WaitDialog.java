/*
 * Shows a full-screen waiting dialog with a loading animation, an estimated-time label and two
 * optional buttons, and the user cannot close it. The constructor inflates and wires every view
 * once, so the public setters only change the time label afterwards. Each button tells the
 * WaitListener it was clicked and then dismisses the dialog.
 */
package com.syriRa.VCore.activity.edit.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;
import com.noober.background.view.BLTextView;

public class WaitDialog extends Dialog {
    private BLTextView backDealView;
    private TextView cancelView;
    private TextView timeView;
    private WaitListener listener;

    /**
     * The context must be an Activity, because it is cast for the display metrics and the owner;
     * any other Context throws ClassCastException.
     */
    public WaitDialog(Context context, WaitListener listener) {
        super(context, R.style.Dialog_Fullscreen);
        this.listener = listener;
        setupWindow((Activity) context);
    }

    private void setupWindow(Activity activity) {
        setContentView(R.layout.dialog_ai_wait);

        // Sizes the window to the activity's full display size in pixels and centres it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = displayMetrics.widthPixels;
        attributes.height = displayMetrics.heightPixels;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);

        ImageView imageView = findViewById(R.id.iv_gif);
        ImageLoader.loadResourceWithGrayPlaceholder(activity, R.drawable.ai_queue_common_wait_gif, imageView);

        timeView = findViewById(R.id.tv_time);

        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickCancel();
                }
                dismiss();
            }
        });
        // 不传listener，则隐藏
        cancelView.setVisibility(listener == null ? View.GONE : View.VISIBLE);

        backDealView = findViewById(R.id.tv_back_deal);
        backDealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackDeal();
                }
                dismiss();
            }
        });
        // With no listener both buttons are hidden, which is how WipeTask shows it, so the dialog
        // can then only be closed from code.
        backDealView.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        // The back key and taps outside the window do not close the dialog.
        setCancelable(false);
        setOwnerActivity(activity);
    }

    /**
     * Builds the label from a seconds string, so "5" becomes 大概需5秒; setTimeText writes its text as
     * given instead.
     */
    public void setEstimatedSeconds(String seconds) {
        if (timeView != null) {
            timeView.setText("大概需" + seconds + "秒");
        }
    }

    /**
     * Forwards only while the dialog is showing and ignores any exception from the platform call,
     * so repeated or late calls have no effect; dismiss below follows the same rule.
     */
    @Override
    public void cancel() {
        if (isShowing()) {
            try {
                super.cancel();
            } catch (Exception e) {
            }
        }
    }

    public void setTimeText(String text) {
        if (timeView != null) {
            timeView.setText(text);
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
}

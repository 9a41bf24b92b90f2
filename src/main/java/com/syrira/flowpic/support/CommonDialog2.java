/*
 * Builds and shows a confirm dialog with a title, a message, OK and cancel buttons and a close
 * icon. Builder gathers texts and callbacks, starting from localized default strings, and its
 * setters ignore empty text so those defaults stay. build() creates the Dialog and wires its views
 * at once, in the constructor. showDialog() later displays it and, when the context is an
 * Activity, sets its width to 60% of the screen. Each button runs its callback, if any, before
 * dismissing; the close icon only dismisses.
 */
package com.syrira.flowpic.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrira.flowpic.R;

import java.util.Objects;

public class CommonDialog2 {

    private Dialog dialog;
    private Context context;

    public interface OkCallback {
        void ok();
    }

    /**
     * cancelText supplies the label used by setCancelCallback; cancel runs when the cancel button
     * is tapped.
     */
    public interface CancelCallback {
        String cancelText();

        void cancel();
    }

    public static class Builder {
        private boolean spanned = false;
        private int gravity = Gravity.CENTER;
        private String message = "";
        private SpannableString spannedMessage = null;
        private OkCallback okCallback = null;
        private CancelCallback cancelCallback = null;
        private boolean hideCancel = false;
        /**
         * Defaults to false, so neither the back key nor an outside touch can cancel the dialog
         * unless setCancelable3(true) is called.
         */
        private boolean cancelable = false;
        private String title;
        private String okText;
        private String cancelText;
        private int sureColor = R.color.common_dialog_common_message_sure_color;

        private Context context;
        private View customView;

        /**
         * The context must resolve the string resources; the title, OK and cancel labels start as
         * these defaults.
         */
        public Builder(Context context) {
            this.context = context;
            title = context.getString(R.string.dialog_default_tips);
            okText = context.getString(R.string.dialog_default_sure);
            cancelText = context.getString(R.string.dialog_default_cancel);
        }

        public Builder setCancelable3(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Calls cancelText() on the callback right away, so it must be non-null; an empty label
         * keeps the default cancel text, but the callback is still stored.
         */
        public Builder setCancelCallback(CancelCallback cancelCallback) {
            return setCancel(cancelCallback.cancelText(), cancelCallback);
        }

        public Builder setCancel(String text, CancelCallback cancelCallback) {
            if (!TextUtils.isEmpty(text)) {
                this.cancelText = text;
            }
            this.cancelCallback = cancelCallback;
            return this;
        }

        /**
         * A null or empty message is ignored and the previous one stays; a non-empty one also
         * switches display back to plain text.
         */
        public Builder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                this.spanned = false;
                this.message = message;
            }
            return this;
        }

        /**
         * Text and callback are independent: empty text keeps the default label, while the
         * callback is replaced, even by null.
         */
        public Builder setOk(String text, OkCallback okCallback) {
            if (!TextUtils.isEmpty(text)) {
                this.okText = text;
            }
            this.okCallback = okCallback;
            return this;
        }

        //title
        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        /**
         * Views and texts are filled here from the builder's current values, but the click
         * handlers read the builder's callbacks when tapped, so callbacks set later still take
         * effect.
         */
        public CommonDialog2 build() {
            return new CommonDialog2(this);
        }
    }


    public CommonDialog2(Builder builder) {
        this.context = builder.context;
        setupDialog(builder);
    }


    private void setupDialog(final Builder builder) {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setCancelable(builder.cancelable);
            LayoutInflater inflater = LayoutInflater.from(builder.context);
            final View v = inflater.inflate(R.layout.flow_pic_common_layout_dialog_common, null);

            dialog.setContentView(v);
            Window window = dialog.getWindow();
            if (window != null) {
                // Centred with a 20% dim behind it; the transparent background removes the
                // window's default frame so only the inflated layout is drawn.
                window.getAttributes().gravity = Gravity.CENTER;
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.20f;
                window.setAttributes(lp);
                // 消除边框
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            TextView mTvTitle = v.findViewById(R.id.tv_dialog_title);
            TextView mTvContent = v.findViewById(R.id.tv_dialog_content);
            TextView mTvOk = v.findViewById(R.id.tv_dialog_ok);
            TextView mTvCancel = v.findViewById(R.id.tv_dialog_cancel);
            ImageView ivClose = v.findViewById(R.id.ivClose);

            // sureColor holds a color resource id, resolved against the dialog's context.
            mTvOk.setTextColor(ContextCompat.getColor(context, builder.sureColor));

            // A custom view is added to the layout_center container; the message TextView below is
            // still filled as well.
            if (builder.customView != null) {
                FrameLayout layoutCenter = v.findViewById(R.id.layout_center);
                layoutCenter.addView(builder.customView);
            }
            if (!TextUtils.isEmpty(builder.title)) {
                mTvTitle.setText(builder.title);
            }
            // spanned chooses between spannedMessage and the plain message; setMessage always
            // leaves it false.
            if (builder.spanned) {
                mTvContent.setText(builder.spannedMessage);
            } else {
                mTvContent.setText(builder.message);
            }
            mTvContent.setGravity(builder.gravity);

            // The OK text and click handler are only assigned in this branch; with hideCancel true
            // the cancel button is gone and the OK button keeps the layout's text and has no
            // handler.
            if (!builder.hideCancel) {
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText(builder.cancelText);
                mTvCancel.setOnClickListener(v1 -> onCancelClick(builder, v1));
                mTvOk.setText(builder.okText);
                mTvOk.setOnClickListener(v12 -> onOkClick(builder, v12));
            } else {
                mTvCancel.setVisibility(View.GONE);
            }

            // The close icon bypasses both callbacks.
            ivClose.setOnClickListener(v2 -> onCloseClick(v2));
        }
    }

    /**
     * The callback runs before dismissal, so it sees the dialog still showing.
     */
    private void onCancelClick(Builder builder, View view) {
        if (builder.cancelCallback != null) {
            builder.cancelCallback.cancel();
        }
        dismissDialog();
    }

    private void onOkClick(Builder builder, View view) {
        if (builder.okCallback != null) {
            builder.okCallback.ok();
        }
        dismissDialog();
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    /**
     * Does nothing if the dialog is not showing, so the buttons and outside callers can all call
     * it repeatedly.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The width is set after show(). On a 1080-pixel-wide display, for example, lp.width becomes
     * (int)(1080 × 0.6) = 648. For a context that is not an Activity, the layout's own width is
     * kept.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();

            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
                Point size = new Point();
                display.getSize(size);
                lp.width = (int) (size.x * 0.6); // 宽度设置为屏幕的0.6
                dialog.getWindow().setAttributes(lp);
            }
        }
    }

}

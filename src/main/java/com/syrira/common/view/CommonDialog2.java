/*
 * Builds a centred modal dialog from one layout resource, set up through the chained Builder. The
 * Builder's constructor loads the default title and button labels from string resources, and its
 * setters override them. create() hands the Builder to the constructor, which inflates the layout
 * once and wires the views. Clicking ok or cancel runs that button's listener, if there is one,
 * and then dismisses; the close icon only dismisses. Nothing appears until show() is called, and
 * with an Activity context show() also sets the window width to 60% of the display width.
 */
package com.syrira.common.view;

import android.annotation.SuppressLint;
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

import com.syrira.common.R;

import java.util.Objects;

public class CommonDialog2 {


    private Dialog dialog;
    private Context context;

    /**
     * The context is stored before buildDialog runs, because buildDialog uses it to create the
     * Dialog and to resolve the ok colour.
     */
    public CommonDialog2(Builder builder) {
        this.context = builder.context;
        buildDialog(builder);
    }

    private void buildDialog(final Builder builder) {
        // Guards against building twice; the constructor is the only caller here, so the body runs
        // once per instance.
        if (dialog != null) {
            return;
        }
        dialog = new Dialog(context);
        // cancelable is false unless setCancelable2(true) was called, so by default the back key
        // does not close the dialog.
        dialog.setCancelable(builder.cancelable);

        // The view is inflated with a null parent because the dialog supplies the container; that
        // is why the lint warning is suppressed.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(builder.context).inflate(R.layout.common_layout_dialog_common, null);
        dialog.setContentView(view);
        //调整dialog背景大小
        Window window = dialog.getWindow();
        // The window is dimmed only lightly (0.2), and its own background is made transparent so
        // only the inflated layout is drawn.
        if (window != null) {
            window.getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.2f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);

        }

        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_content);
        TextView tvSure = view.findViewById(R.id.tv_dialog_ok);
        TextView tvCancel = view.findViewById(R.id.tv_dialog_cancel);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        // sureColor holds a colour resource id, not a colour value, so it is resolved against the
        // context here.
        tvSure.setTextColor(ContextCompat.getColor(context, builder.sureColor));

        FrameLayout flContent = view.findViewById(R.id.layout_center);

        // The custom view goes into the centre frame alongside the message text; it does not
        // replace it.
        if (builder.customView != null) {
            flContent.addView(builder.customView);
        }
        // An empty title leaves the text the layout defines.
        if (!TextUtils.isEmpty(builder.title)) {
            tvTitle.setText(builder.title);
        }

        if (builder.useSpannableMessage) {
            tvMessage.setText(builder.spannableMessage);
        } else {
            tvMessage.setText(builder.message);
        }
        // The gravity comes from the Builder, which defaults it to Gravity.CENTER.
        tvMessage.setGravity(builder.gravity);

        // GONE removes the cancel button from the layout, and no click listener is attached to it
        // in that case.
        if (builder.hideCancelButton) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(builder.cancelText);
            tvCancel.setOnClickListener(v -> onCancelClick(builder, v));
        }
        tvSure.setText(builder.okText);
        tvSure.setOnClickListener(v -> onOkClick(builder, v));
        ivClose.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still showing.
     */
    private void onCancelClick(Builder builder, View v) {
        if (builder.cancelListener != null) {
            builder.cancelListener.cancel();
        }
        dismiss();
    }

    private void onOkClick(Builder builder, View v) {
        if (builder.okListener != null) {
            builder.okListener.ok();
        }
        dismiss();
    }

    /**
     * The close icon dismisses without calling either listener.
     */
    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * The isShowing check makes extra calls do nothing once the dialog is already gone.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the Dialog created in the constructor.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            // The width is set after show(), with the display size in pixels; a display 1080 wide
            // gives a window 648 wide. For a context that is not an Activity, the layout's own
            // width stays.
            if (context instanceof Activity) {
                Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams attributes = Objects.requireNonNull(dialog.getWindow()).getAttributes();
                Point outSize = new Point();
                defaultDisplay.getSize(outSize);
                // 宽度设为屏宽的60%
                attributes.width = (int) (outSize.x * 0.6);
                dialog.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * Gathers the dialog's settings for create(). Setters that take text ignore null or empty
     * values, so the resource defaults loaded in the constructor remain, and every setter returns
     * this for chaining.
     */
    public static class Builder {
        private Context context;
        private View customView;
        private String title;
        private boolean useSpannableMessage = false;
        private int gravity = Gravity.CENTER;
        private String message = "";
        private SpannableString spannableMessage = null;
        private String okText;
        private String cancelText;
        private OkListener okListener = null;
        private CancelListener cancelListener = null;
        private boolean hideCancelButton = false;
        private boolean cancelable = false;
        private int sureColor = R.color.common_dialog_common_message_sure_color;

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
            title = context.getString(R.string.dialog_default_tips);
            okText = context.getString(R.string.dialog_default_sure);
            cancelText = context.getString(R.string.dialog_default_cancel);
        }

        public Builder setCancelListener(CancelListener listener) {
            // The label comes from the listener's cancelText(), whose default of null keeps the
            // current label. The listener must not be null, because its method is called here.
            setCancelButton(listener.cancelText(), listener);
            return this;
        }

        public Builder setCancelButton(String text, CancelListener listener) {
            // Empty text keeps the earlier label, but the listener is still replaced; passing null
            // clears it.
            if (!TextUtils.isEmpty(text)) {
                cancelText = text;
            }
            cancelListener = listener;
            return this;
        }

        /**
         * An empty message is ignored and the "" default stays; a non-empty one also switches the
         * dialog to plain-text mode.
         */
        public Builder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                useSpannableMessage = false;
                this.message = message;
            }
            return this;
        }

        public Builder setOkListener(OkListener listener) {
            // The text passed is null, so the ok label stays as it is whatever the listener's
            // okText() returns.
            setOkButton(null, listener);
            return this;
        }

        /** An ok action without text of its own: the button keeps its label. */
        public Builder setOnOkListener(OnOkListener listener) {
            // OnOkListener extends OkListener, so this only delegates.
            return setOkListener(listener);
        }

        public Builder setOkButton(String text, OkListener listener) {
            if (!TextUtils.isEmpty(text)) {
                okText = text;
            }
            okListener = listener;
            return this;
        }

        /** false hides the cancel button. */
        public Builder setShowCancel(boolean show) {
            hideCancelButton = !show;
            return this;
        }

        /**
         * Takes a colour resource id, which buildDialog resolves later.
         */
        public Builder setSureColor(int sureColor) {
            this.sureColor = sureColor;
            return this;
        }

        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        /**
         * Each call builds a new dialog from the Builder's current state.
         */
        public CommonDialog2 create() {
            return new CommonDialog2(this);
        }

    }

    /**
     * ok() runs when the ok button is clicked, just before the dialog dismisses itself.
     */
    public interface OkListener {
        /** The button's text; null keeps the label the dialog already has. */
        default String okText() {
            return null;
        }

        void ok();
    }

    /**
     * Adds nothing to OkListener and serves as a separate type for setOnOkListener.
     */
    public interface OnOkListener extends OkListener {
    }

    /**
     * cancel() runs only for the cancel button, not for the close icon or the back key.
     */
    public interface CancelListener {
        /** The button's text; null keeps the label the dialog already has. */
        default String cancelText() {
            return null;
        }

        void cancel();
    }

}

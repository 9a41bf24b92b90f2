/*
 * Builds a centred, dimmed android Dialog from the common layout, using values collected by the
 * chained Builder. The constructor inflates and wires everything once. show displays the dialog
 * and, for an Activity context, sets its width to 60% of the screen. Button clicks run the
 * optional listener and then dismiss, and the close icon only dismisses. The listener interfaces
 * can also supply button labels.
 */
package com.brareto.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import com.brareto.ui.R;

import java.util.Objects;

public class CommonDialog2 {

    /**
     * 提示框
     */
    private Dialog dialog;
    private Context context;

    //构造器构造
    public CommonDialog2(Builder builder) {
        // Kept for the Activity check in show, which sets the width.
        this.context = builder.context;
        createDialog(builder);
    }

    //创建Dialog
    private void createDialog(Builder builder) {
        //dialog==null创建
        if (dialog == null) {
            //创建Dialog对象
            dialog = new Dialog(context);
            //设置是否可以取消
            dialog.setCancelable(builder.cancelable);
            //加载布局文件到内存中
            View view = LayoutInflater.from(builder.context).inflate(R.layout.ui_dialog_common, null);
            //给Dialog设置布局文件
            dialog.setContentView(view);
            //关于window的设置
            Window window = dialog.getWindow();
            if (window != null) {
                //Gravity.CENTER的值是0x11
                window.getAttributes().gravity = Gravity.CENTER;
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                //设置dialog外层阴影的程度
                layoutParams.dimAmount = 0.2f;
                window.setAttributes(layoutParams);
                //设置背景透明
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
            TextView tvOk = (TextView) view.findViewById(R.id.tv_dialog_ok);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

            tvOk.setTextColor(builder.okTextColor);

            if (builder.customView != null) {
                FrameLayout flContent = (FrameLayout) view.findViewById(R.id.layout_center);
                flContent.addView(builder.customView);
            }

            //赋值
            if (!TextUtils.isEmpty(builder.title)) {
                tvTitle.setText(builder.title);
            }
            // Stays false unless something sets it; setMessage also turns it off.
            if (builder.useSpannableMessage) {
                tvContent.setText(builder.spannableMessage);
            } else {
                tvContent.setText(builder.message);
            }

            tvContent.setGravity(builder.messageGravity);

            // The ok label and ok listener are wired only in this branch, together with the cancel
            // button.
            if (builder.hideCancel) {
                tvCancel.setVisibility(View.GONE);
            } else {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(builder.cancelText);
                // The handlers read the builder's listener when the click happens, so a listener
                // set on the builder after create still takes effect.
                tvCancel.setOnClickListener(v -> onCancelClick(builder, v));

                tvOk.setText(builder.okText);
                tvOk.setOnClickListener(v -> onOkClick(builder, v));
            }

            ivClose.setOnClickListener(this::onCloseClick);
        }
    }

    /**
     * The listener runs while the dialog is still showing; dismissal comes after it returns.
     */
    private void onCancelClick(final Builder builder, View v) {
        if (null != builder.cancelListener) {
            builder.cancelListener.cancel();
        }
        dismiss();
    }

    private void onOkClick(final Builder builder, View v) {
        if (null != builder.okListener) {
            builder.okListener.ok();
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls have no effect.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The width is set after show(), once the window exists. Example: a 1080px-wide display gives
     * 648px. For any other context the layout's default width stays. requireNonNull throws if the
     * dialog has no window.
     */
    @SuppressWarnings("deprecation")
    public void show() {
        if (dialog != null) {
            dialog.show();
            if (context instanceof Activity) {
                Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = Objects.requireNonNull(dialog.getWindow()).getAttributes();
                Point point = new Point();
                d.getSize(point);
                p.width = (int) (point.x * 0.6);
                dialog.getWindow().setAttributes(p);
            }
        }
    }

    /**
     * dialog的内容设置：内部类
     */
    public static class Builder {
        /**
         * 使用链式编程，这里Builder中的所有方法都是返回Builder对象
         */
        private Context context;
        /**
         * The title and the two labels get their defaults in the constructor. The text setters
         * ignore null or empty strings, so those defaults survive empty input.
         */
        private String title;
        private String okText;
        private String cancelText;
        private boolean useSpannableMessage = false;
        private View customView;
        private int messageGravity = Gravity.CENTER;
        private String message = "";
        private SpannableString spannableMessage = null;
        private OkListener okListener =  null;
        private CancelListener cancelListener = null;
        private boolean hideCancel = false;
        private boolean cancelable = false;
        private int okTextColor = Color.parseColor("#F50D86");

        public Builder(Context context) {
            this.context = context;
            this.title = "提示";
            this.okText = "确认";
            this.cancelText = "取消";
        }

        /**
         * Each call builds and inflates a new dialog from the current builder values.
         */
        public CommonDialog2 create() {
            return new CommonDialog2(this);
        }

        /**
         * 设置弹窗是否可以取消
         */
        public Builder setCancelable5(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * 设置取消按钮
         */
        public Builder setCancelButton(String cancelText, final CancelListener listener) {
            // An empty label keeps the earlier text, but the listener is always replaced, so
            // passing null clears it.
            if (!TextUtils.isEmpty(cancelText)) this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * 设置提示内容
         */
        public Builder setMessage(String message) {
            // Null or empty input is ignored, leaving the previous message, "" by default.
            if (!TextUtils.isEmpty(message)) {
                useSpannableMessage = false;
                this.message = message;
            }
            return this;
        }

        public Builder setOkButton(String okText, final OkListener listener) {
            if (!TextUtils.isEmpty(okText)) this.okText = okText;
            this.okListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            //弹框标题
            if (!TextUtils.isEmpty(title)) this.title = title;
            return this;
        }

    }

    public interface OkListener {
        /**
         * Called before the dialog is dismissed.
         */
        void ok();

        /** The button's text; null keeps the label the dialog already has. */
        default String okText() {
            return null;
        }
    }

    public interface CancelListener {
        /**
         * Called before the dialog is dismissed.
         */
        void cancel();

        /** The button's text; null keeps the label the dialog already has. */
        default String cancelText() {
            return null;
        }
    }
}

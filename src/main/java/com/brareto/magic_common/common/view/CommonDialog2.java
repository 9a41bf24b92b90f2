/*
 * Builds and shows a centered modal dialog with a title, a message, optional custom content,
 * cancel and ok buttons, and a close icon. Callers configure a CommonDialogBuilder, and its
 * build() creates a CommonDialog2 that inflates and wires the whole layout at once from the
 * builder's current values. Button handlers keep the builder and read its listeners when clicked.
 * Each click runs the matching listener, if any, and then dismisses the dialog. show() displays
 * the dialog and, for an Activity context, sizes its width to part of the screen.
 */
package com.brareto.magic_common.common.view;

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

import com.brareto.magic_common.R;

import java.util.Objects;

/**
 * Thin wrapper owning one Dialog; all view setup happens in the constructor, so show() and
 * dismiss() only change visibility and size.
 */
public class CommonDialog2 {
    /**
     * Created once by buildDialog; the null checks in show() and dismiss() guard its use.
     */
    private Dialog dialog;
    /**
     * Taken from the builder; used for color lookup and, when it is an Activity, to measure the
     * screen in show().
     */
    private Context context;


    /**
     * Builds the whole dialog eagerly; nothing appears until show() is called.
     */
    public CommonDialog2(CommonDialogBuilder builder) {
        context = builder.context;
        buildDialog(builder);
    }

    private void buildDialog(CommonDialogBuilder builder) {
        // This guard means building happens at most once per instance.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setCancelable(builder.cancelable);//是否使您的对话框可取消
            // Inflated with no parent, then set as the dialog's entire content.
            View mView = LayoutInflater.from(builder.context).inflate(R.layout.old_common_layout_dialog_common, null);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                //设置窗口显示位置
                params.gravity = Gravity.CENTER;
                //params对话框的背景变（加深）
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Dims whatever lies behind the dialog to 20 percent.
                layoutParams.dimAmount = 0.2f;
                window.setAttributes(layoutParams);
                // A transparent window background lets the inflated layout's own background define
                // the visible shape.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            TextView tvTitle = (TextView) mView.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) mView.findViewById(R.id.tv_dialog_content);
            TextView tvSure = (TextView) mView.findViewById(R.id.tv_dialog_ok);
            TextView tvCancel = (TextView) mView.findViewById(R.id.tv_dialog_cancel);

            ImageView close = (ImageView) mView.findViewById(R.id.ivClose);
            //设置确定按钮的颜色
            tvSure.setTextColor(ContextCompat.getColor(context, builder.sureTextColor));
            if (builder.customView != null) {
                // The custom view goes into the central frame; the title and message views are
                // still filled in below.
                FrameLayout layout = (FrameLayout) mView.findViewById(R.id.layout_center);
                layout.addView(builder.customView);
            }
            // The builder starts with a default title from resources, and setTitle ignores empty
            // input, so this check only skips a title that is empty in resources.
            if (!TextUtils.isEmpty(builder.title)) {
                tvTitle.setText(builder.title);
            }
            //setMessage : the spannable message is shown instead of the plain message when useSpannableMessage is set
            if (builder.useSpannableMessage) {
                tvContent.setText(builder.spannableMessage);
            } else {
                tvContent.setText(builder.message);
            }
            tvContent.setGravity(builder.messageGravity);
            if (builder.hideCancelButton) {
                //hide cancel button
                tvCancel.setVisibility(View.GONE);
            } else {
                //set cancel text and button's click listener
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(builder.cancelText);
                // The handler reads builder.cancelListener at click time, so it sees the listener
                // as it is then, not as it was at build time.
                tvCancel.setOnClickListener(v -> {
                    onCancelClicked(builder,v);
                });

                //set ok text and button's click listener
                tvSure.setText(builder.okText);

                tvSure.setOnClickListener(v -> {
                    onOkClicked(builder,v);
                });


            }
            // The close icon dismisses without calling either listener.
            close.setOnClickListener(v -> {
                onCloseClicked(v);
            });

        }
    }

    /**
     * Runs the cancel callback, if one is set, before dismissing, so the callback runs while the
     * dialog is still open.
     */
    private void onCancelClicked(CommonDialogBuilder builder,View view) {
        if (builder.cancelListener != null) {
            builder.cancelListener.cancel();
        }
        dismiss();
    }

    /**
     * Same order as cancel: the ok callback runs first, then the dialog is dismissed.
     */
    private void onOkClicked(CommonDialogBuilder builder,View view) {
        if (builder.okListener != null) {
            builder.okListener.ok();
        }
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public void dismiss() {
        // The isShowing check makes repeated calls, or calls before show(), do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing if the dialog was never built.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            // Width is resized only for an Activity context, because the screen size comes from
            // its WindowManager; other contexts keep the layout's own width.
            if (context instanceof Activity) {
                Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = Objects.requireNonNull(window).getAttributes(); // 获取对话框当前的参数值
                // 根据屏幕大小设置宽度
                Point x = new Point();
                d.getSize(x);
                // The dialog width is 60 percent of the display width; for example, a 1080 px wide
                // display gives (int)(1080 * 0.6) = 648 px.
                lp.width = (int) (x.x * 0.6);
                dialog.getWindow().setAttributes(lp);
            }
        }
    }


    /**
     * @see CommonDialog2
     */
    public static class CommonDialogBuilder {
        /**
         * setMessage clears this flag, so a plain message set later takes the place of a spannable
         * one.
         */
        private boolean useSpannableMessage = false;
        private int messageGravity = Gravity.CENTER;
        private String title;
        /**
         * Empty by default; setMessage ignores empty input, so once set, a message cannot be
         * cleared back to empty.
         */
        private String message = "";
        private SpannableString spannableMessage = null;
        private String okText;
        private String cancelText;
        private OkListener okListener = null;
        private CancelListener cancelListener = null;
        private boolean hideCancelButton = false;
        /**
         * Default false, so the back key does not cancel the dialog.
         */
        private boolean cancelable = false;
        /**
         * A color resource id, not a color value.
         */
        private int sureTextColor = R.color.common_dialog_common_message_sure_color;
        private Context context;
        private View customView;

        /**
         * Loads the default title, ok and cancel texts from resources; setters that ignore empty
         * text fall back to these.
         */
        public CommonDialogBuilder(Context context) {
            this.context = context;
            title = context.getString(R.string.dialog_default_tips);
            okText = context.getString(R.string.dialog_default_sure);
            cancelText = context.getString(R.string.dialog_default_cancel);
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public CommonDialog2 build() {
            return new CommonDialog2(this);
        }

        /**
         * 设置是否可以经过点击或者返回键回掉 默认false
         *
         * @param cancelable boolean
         * @return CommonDialogBuilder
         */
        public CommonDialogBuilder setCancelable4(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置取消的回掉 默认null
         *
         * @param cancelListener CancelListener
         * @return CommonDialogBuilder
         */
        public CommonDialogBuilder setCancelListener(CancelListener cancelListener) {
            // The listener must not be null because its cancelText() is read here; the default
            // null text keeps the current cancel label.
            setCancel(cancelListener.cancelText(), cancelListener);
            return this;
        }

        public CommonDialogBuilder setCancel(String cancelText, CancelListener cancelListener) {
            // Null or empty text keeps the current label, but the listener is always replaced, so
            // passing a null listener removes the callback.
            if (!TextUtils.isEmpty(cancelText)) {
                this.cancelText = cancelText;
            }

            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 设置内容
         *
         * @param message String
         * @return CommonDialogBuilder
         */
        public CommonDialogBuilder setMessage(String message) {
            // A null or empty message is ignored, leaving both the previous message and the
            // spannable flag unchanged.
            if (!TextUtils.isEmpty(message)) {
                useSpannableMessage = false;
                this.message = message;
            }
            return this;
        }


        /**
         * 设置ok文字和回掉
         *
         * @param okText   String
         * @param okListener OkListener
         * @return CommonDialogBuilder
         */
        public CommonDialogBuilder setOk(String okText, OkListener okListener) {
            // Null or empty text keeps the current ok label, while the listener is always
            // replaced.
            if (!TextUtils.isEmpty(okText)) {
                this.okText = okText;
            }

            this.okListener = okListener;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title String
         * @return CommonDialogBuilder
         */
        public CommonDialogBuilder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

    }


    /**
     * Callback for the cancel button; through cancelText() it can also supply that button's label.
     */
    public interface CancelListener {
        void cancel();

        /** The cancel button's text; null keeps the default. */
        default String cancelText() {
            // Returning null makes setCancel keep the current label, because TextUtils.isEmpty
            // treats null as empty.
            return null;
        }
    }


    /**
     * 确定按钮点击回掉
     */
    public interface OkListener {
        void ok();
    }

}

/*
 * Shows a modal loading dialog with an animated GIF and a message for an Activity held only by a
 * weak reference. Builder collects the cancelable flag and a Callback2; build() constructs the
 * object, and its constructor shows the dialog at once. The back key is always consumed, and when
 * cancelable, back presses and outside touches are reported to Callback2. dismiss() and
 * setMessage() post their work to a Handler bound to the thread that built the object, so other
 * threads may call them.
 */
package com.syrira.flowpic.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrira.flowpic.R;

import java.lang.ref.WeakReference;

public class ProgressDialog2 {
    private Builder config;
    private TouchOutsideDialog dialog;

    /**
     * Only Builder.build() creates instances; if the Activity is gone or finishing, show() creates
     * no dialog and later dismiss or message calls do nothing.
     */
    private ProgressDialog2(Builder config) {
        this.config = config;
        this.show();
    }

    private TextView messageView;

    /**
     * Posts instead of dismissing directly, so the dialog is touched only on the handler's thread.
     */
    public void dismiss() {
        if (handler != null) {
            handler.post(()->dismissInternal());
        }
    }

    /**
     * onUserDisMiss receives outside touches and onBackEventDismiss the back key, both only when
     * the builder is cancelable; on back the dialog stays open, so closing it is left to the
     * callee.
     */
    public interface Callback2 {
        public void onUserDisMiss(Dialog dialog);

        public void onBackEventDismiss(Dialog dialog);

    }

    public static class Builder {
        /**
         * Held weakly so the builder does not keep the Activity reachable; getActivity returns
         * null once it has been collected.
         */
        private WeakReference<Activity> activityRef;
        private boolean cancelable = false;
        private Callback2 callback;

        public Builder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public ProgressDialog2.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProgressDialog2.Builder setCallback(Callback2 callback) {
            this.callback = callback;
            return this;
        }

        public Activity getActivity() {
            return this.activityRef.get();
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Callback2 getCallback() {
            return callback;
        }

        public ProgressDialog2 build() {
            return new ProgressDialog2(this);
        }

    }

    private void dismissInternal() {
        if (dialog != null) {
            // Re-checks under the class lock, and dismisses only while showing, so repeated calls
            // are no-ops.
            synchronized (ProgressDialog2.class) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }


    private void updateMessage(String message) {
        if (dialog != null && dialog.isShowing()) {
            messageView.setText(message);
        }
    }

    /**
     * Unlike setMessage, this runs directly rather than through the handler, so it must be called
     * on the dialog's UI thread.
     */
    public void setDefaultMessage() {
        if (dialog != null && dialog.isShowing()) {
            messageView.setText("正在处理中...");
        }
    }


    public void setMessage(String message) {
        if (handler != null) {
            handler.post(()->updateMessage(message));
        }
    }


    /**
     * Field initializers run before the constructor body, so this handler exists when the
     * constructor calls show(). Handler's no-argument constructor binds to the creating thread's
     * Looper, so the object must be built on a Looper thread, and posted work runs there.
     */
    private MainHandler handler = new MainHandler();

    public ProgressDialog2 show() {
        // Returns null without building anything when the Activity has been collected, is
        // finishing or is destroyed, so no window is added to an Activity that is going away.
        if (config == null || config.getActivity() == null || config.getActivity().isFinishing() || config.getActivity().isDestroyed())
            return null;
        // Built only once: a second show() on the same object returns this without showing a
        // dismissed dialog again.
        if (dialog == null) {
            View progressView = LinearLayout.inflate(config.getActivity(), R.layout.flow_pic_layout_progress, null);
            messageView = progressView.findViewById(R.id.tv_content);
            ImageView img = progressView.findViewById(R.id.iv_gif);

            // Glide failures are only printed; the dialog is still created and shows the
            // placeholder color instead of the animation.
            try {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.progress_util_placeholder_color)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                RequestBuilder<Drawable> requestBuilder = Glide.with(config.getActivity()).load(R.drawable.loading_gif);
                requestBuilder.apply(requestOptions);
                requestBuilder.into(img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = new TouchOutsideDialog(config.getActivity()) {
                @Override
                protected void onOutsideTouch() {
                    // When not cancelable, outside touches are not reported; super.onTouchEvent in
                    // TouchOutsideDialog still runs either way.
                    if (config.isCancelable()) {
                        Callback2 callback = config.getCallback();
                        if (callback != null) {
                            callback.onUserDisMiss(dialog);
                        }
                    }
                }
            };

            dialog.setContentView(progressView);
            dialog.setCancelable(config.isCancelable());

            Log.i(ProgressDialog2.class.getSimpleName(), "createDialog: " + config.isCancelable());
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.flow_pic_bg_dialog_03030);
            window.setGravity(Gravity.CENTER);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override  //Dialog按返回键的返回
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key whether or not the dialog is
                    // cancelable, so Dialog's own back handling never runs. The listener is called
                    // for both the key-down and the key-up events, so the callback can run twice
                    // per press.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (config.isCancelable()) {
                            Callback2 callback = config.getCallback();
                            if (callback != null) {
                                callback.onBackEventDismiss(ProgressDialog2.this.dialog);
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            dialog.show();
        }

        return this;
    }


    /**
     * A plain Handler with no overrides, used only to post runnables.
     */
    private static class MainHandler extends Handler {

    }

}

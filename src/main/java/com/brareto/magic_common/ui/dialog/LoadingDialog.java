/*
 * A loading dialog with an animated GIF and a message line. Builder holds the settings and keeps
 * only a weak reference to the activity. build() constructs a LoadingDialog, whose constructor
 * creates a MainHandler and immediately calls show(). The async methods post their work onto that
 * handler, so other threads can call them while the dialog is only touched on the handler's
 * thread. Cancelable decides only whether the listener hears about outside touches and the back
 * key.
 */
package com.brareto.magic_common.ui.dialog;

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
import com.brareto.magic_common.R;

import java.lang.ref.WeakReference;

public class LoadingDialog
{
    private MainHandler handler;

    /**
     * Returns null if there is no builder, or if the activity is gone or finishing. The dialog is
     * created and shown only on the first successful call; later calls return this without showing
     * it again, even after it was dismissed.
     */
    public LoadingDialog show(){
        if(builder == null){
            return null;
        }
        if(builder.getActivity() == null
                || builder.getActivity().isFinishing()
                || builder.getActivity().isDestroyed()){
            return null;
        }
        if(dialog == null){
            View view = LinearLayout.inflate(builder.getActivity(), R.layout.old_layout_progress,null);
            messageView = view.findViewById(R.id.tv_content);
            ImageView ivGif = view.findViewById(R.id.iv_gif);
            // A Glide failure is printed, and the dialog is still created and shown.
            try {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.progress_util_placeholder_color).diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Drawable> load = Glide.with(builder.getActivity()).load(R.drawable.loading_gif);
                load.apply(options);
                load.into(ivGif);

            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = new BaseTouchDialog(builder.getActivity()){
                @Override
                protected void onOutsideTouch() {
                    if (builder.isCancelable() && builder.getListener() != null) {
                        // This only reports the touch; closing the dialog is left to the listener.
                        builder.getListener().onUserDisMiss(dialog);
                    }
                }
            };
            dialog.setContentView(view);
            dialog.setCancelable(builder.isCancelable());
            Log.i(LoadingDialog.class.getSimpleName(),"createDialog: "+builder.isCancelable());
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_03030);
            window.setGravity(Gravity.CENTER);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (builder.isCancelable() && builder.getListener() != null){
                            builder.getListener().onBackEventDismiss(dialog);
                        }
                        // The back key is always consumed, so the dialog never closes on back by
                        // itself, whether or not it is cancelable.
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
        return this;
    }

    private void dismissDialog(){
        if(dialog != null) {
            // The second check inside the lock covers a dismissal that happens between the first
            // check and taking the lock.
            synchronized (LoadingDialog.class) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }
    }



    public void updateMessageAsync(final String message){
        if(handler != null){
            handler.post(()->updateMessage(message));
        }
    }

    private void updateMessage(String message){
        // The field is read once, so the null check and isShowing test the same dialog.
        Dialog mDialog = dialog;
        if(mDialog != null && mDialog.isShowing()){
            messageView.setText(message);
        }
    }

    public void dismissAsync(){
        if(handler != null){
            handler.post(()-> dismissDialog());
        }
    }

    /**
     * Unlike updateMessageAsync, this sets the text directly, so it must run on the dialog's own
     * thread.
     */
    public void showProcessingMessage(){
        if(dialog != null && dialog.isShowing()){
            messageView.setText("正在处理中...");
        }
    }

    public interface DialogActionListener{
        void onUserDisMiss(Dialog dialog);
        void onBackEventDismiss(Dialog dialog);
    }

    private BaseTouchDialog dialog;

    private TextView messageView;

    private Builder builder;

    private LoadingDialog(Builder builder) {
        // Handler() binds to the Looper of the thread that calls build(), so build() must run on a
        // thread with a Looper, normally the main thread; otherwise this constructor throws.
        handler = new MainHandler();
        this.builder = builder;
        show();
    }


    public static class Builder{
        private boolean cancelable = false;
        private WeakReference<Activity> activityRef;
        private DialogActionListener listener;
        public Builder(Activity activity){
            activityRef = new WeakReference<>(activity);
        }

        public LoadingDialog build(){
            return new LoadingDialog(this);
        }

        public Activity getActivity(){
            return activityRef.get();
        }

        public DialogActionListener getListener(){
            return listener;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

    }

    private static class MainHandler extends Handler {

    }
}

/*
 * Holds a MaterialDialog that shows a loading animation and message, tied to a LifecycleOwner. On
 * ON_DESTROY it cancels the dialog, clears the reference and unregisters itself, and from then on
 * every show and dismiss call returns without acting. The image is loaded with Glide from a local
 * drawable, or from a remote address if that drawable is missing.
 */
package com.brareto.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brareto.ui.R;

/**
 * detail：loading弹窗
 */
public class LoadingDialogHolder {
    private MaterialDialog dialog;

    public LoadingDialogHolder(Context context, LifecycleOwner owner) {
        // Registered before initDialog, so the lifecycle hook is in place even if building the
        // dialog fails.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // Clearing the field turns later calls into no-ops instead of using a
                    // cancelled dialog.
                    dialog = null;
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        initDialog(context);
    }


    private void initDialog(Context context) {
        View loadingView = LinearLayout.inflate(context, R.layout.ui_layout_progress, null);
        TextView tv_content = loadingView.findViewById(R.id.tv_content);
        ImageView iv_gif = loadingView.findViewById(R.id.iv_gif);
        // Any failure while setting up Glide is printed and skipped. The dialog is still built,
        // with the image left empty.
        try {
            // The solid placeholder shows until the animation loads. DiskCacheStrategy.ALL caches
            // both source and decoded data.
            RequestOptions options = new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#262626")))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Object dst = null;
            // dst stays null when the resource is missing, which sends the load to the remote
            // address below.
            try {
                //获取drawable下的资源ID对象
                dst = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ui_loading_gif, context.getTheme());
            } catch (Resources.NotFoundException e) {
            }
            //是否有本地资源，有则设置为本地资源，无则设置网络资源
            RequestBuilder<Drawable> load = Glide.with(context).load(dst != null ? dst : "http://cdn.example/loading_gif.gif");
            load.apply(options);
            load.into(iv_gif);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_content.setText("正在处理中...");
        MaterialDialog.Builder dBuilder = new MaterialDialog.Builder(context);
        dBuilder.backgroundColor(Color.parseColor("#03030B"));
        dBuilder.customView(loadingView, false);
        dialog = dBuilder.build();
    }

    public void dismissDialog() {
        if (dialog == null) return;
        // The class-level lock is shared by every instance, and only a dialog that is showing is
        // dismissed.
        synchronized (LoadingDialogHolder.class) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        // The empty message makes showDialog fall back to the default text.
        showWithMessage("");
    }

    public void showWithMessage(String message) {
        showDialog(true, message);
    }

    /**
     * 显示dialog
     * isCancel：是否可以点击返回取消显示
     */
    public void showCancelable(boolean isCancel) {
        showDialog(isCancel, "");
    }

    /**
     * Does nothing after the owner is destroyed. Cancelability and text are applied again on every
     * call. Null or empty text shows the default. An already visible dialog only gets its text
     * updated.
     */
    public void showDialog(boolean isCancel, String msg) {
        if (dialog == null) return;
        //设置弹窗是否可以取消
        dialog.setCancelable(isCancel);
        TextView tv_content = dialog.getCustomView().findViewById(R.id.tv_content);
        if (tv_content != null) {
            tv_content.setText(TextUtils.isEmpty(msg) ? "正在处理中..." : msg);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}

/*
 * Shows an image in a dialog as soon as it is constructed, loading the URL either as an animated
 * GIF through Glide or through ImageLoader. Taps on the close icon and on the picture are
 * forwarded to an ImageAdCallback, and the click handlers call it without a null check, so
 * setListener must be called before the user can tap.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;

public class ImageAdDialog {

    private final String imageUrl;
    private final Activity activity;
    private View contentView;
    private Dialog dialog;

    private ImageView picView;
    private ImageView closeView;

    private ImageAdCallback listener;

    public ImageAdDialog(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;

        show();
    }

    private void show() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_activity, null);

        findViews();

        // URLs that BitmapUtils.isGifFile accepts go through Glide's asGif so the animation plays;
        // all others use the app loader without a placeholder.
        if (BitmapUtils.isGifFile(imageUrl)) {
            RequestBuilder<GifDrawable> requestBuilder = Glide.with(activity).asGif();
            requestBuilder.load(imageUrl);
            requestBuilder.into(picView);
        } else {
            ImageLoader.loadImageNoPlaceholder(activity, imageUrl, picView);
        }

        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发关闭事件
                dialog.dismiss();
                listener.onImageClosed();
            }
        });

        // A picture tap only reports the click and leaves the dialog open; whoever listens decides
        // whether to dismiss it.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 触发点击事件
                listener.onImageClicked();
            }
        });

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);

        // Because the dialog is made non-cancelable below, the back key and outside touches do not
        // cancel it, so this listener runs only if cancel is called on the dialog directly.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                listener.onImageClosed();
            }
        });
        dialog.setCancelable(false);

        dialog.show();
    }

    private void findViews() {
        picView = contentView.findViewById(R.id.iv_pic);
        closeView = contentView.findViewById(R.id.iv_close);
    }

    /**
     * Closes the dialog without calling onImageClosed, unlike the close icon.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(ImageAdCallback listener) {
        this.listener = listener;
    }

    public interface ImageAdCallback {
        void onImageClosed();
        void onImageClicked();
    }
}

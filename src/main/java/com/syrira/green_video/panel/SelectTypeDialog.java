/*
 * Non-cancelable dialog showing a preview GIF loaded by Glide, with two buttons reported as
 * onGreenSelected and onNoSelected. Each button dismisses the dialog first and then calls the
 * listener, if one is set.
 */
package com.syrira.green_video.panel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrira.green_video.R;

public class SelectTypeDialog extends Dialog {
    private Context context;
    private SelectTypeListener listener;

    public SelectTypeDialog(Context context) {
        super(context);
        this.context = context;
        // The views are wired in the constructor; setListener can still come later, because the
        // click handlers read the field at click time.
        setupViews();
    }

    public void setupViews() {
        setContentView(R.layout.green_video_layout_select_type);
        ImageView ivPrevImg = findViewById(R.id.iv_prev_img);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> load = Glide.with(context).load("http://videos.example/0128_zhiboGIF.gif");
        load.apply(requestOptions);
        load.into(ivPrevImg);
        findViewById(R.id.tv_green).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onGreenSelected();
                }
            }
        });
        findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNoSelected();
                }
            }
        });
        // With cancel disabled, back presses and outside taps do not close it; only the two
        // buttons do.
        setCancelable(false);
    }

    public void setListener(SelectTypeListener listener) {
        this.listener = listener;
    }

    public interface SelectTypeListener {
        void onGreenSelected();

        void onNoSelected();
    }
}

package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A guide video with a cover picture that stays until the video plays.
 */
public class DKVcoreGuidePlayer extends DKBasePlayer {

    public interface OnPlayListener {
        void onPlay();
    }

    private final ImageView cover;
    private OnPlayListener onPlayListener;

    public DKVcoreGuidePlayer(Context context) {
        this(context, null);
    }

    public DKVcoreGuidePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIvVideoCover(String url) {
        Glide.with(getContext()).load(url).into(cover);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        onPlayListener = listener;
    }

    @Override
    public void play() {
        cover.setVisibility(GONE);
        super.play();
        if (onPlayListener != null) {
            onPlayListener.onPlay();
        }
    }
}

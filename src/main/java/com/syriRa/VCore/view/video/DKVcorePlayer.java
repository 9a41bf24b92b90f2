package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.callback.VipPermissions;

/**
 * The story player: a video with its cover, a like button that reports code 1 to the callback,
 * optional looping and caching.
 */
public class DKVcorePlayer extends DKBasePlayer {

    private final ImageView cover;
    private final ImageView likeIcon;
    private VipPermissions.Callback2<Integer> callBack;
    private boolean enableCache;

    public DKVcorePlayer(Context context) {
        this(context, null);
    }

    public DKVcorePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        likeIcon = new ImageView(context);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(likeIcon, new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
        likeIcon.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.call(1);
            }
        });
    }

    public void setCallBack(VipPermissions.Callback2<Integer> callBack) {
        this.callBack = callBack;
    }

    public void setLikeIcon(int drawableRes) {
        likeIcon.setImageResource(drawableRes);
    }

    public void setEnableCache() {
        enableCache = true;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    /**
     * Shows the cover (when given) until the video at url starts.
     */
    public void startVideo(String url, String coverUrl) {
        if (coverUrl != null) {
            cover.setVisibility(VISIBLE);
            Glide.with(getContext()).load(coverUrl).into(cover);
        } else {
            cover.setVisibility(GONE);
        }
        setVideoPath(url);
        play();
        cover.setVisibility(GONE);
    }
}

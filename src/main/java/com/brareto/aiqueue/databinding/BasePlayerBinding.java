/*
 * Abstract binding for a media screen that keeps final references to a back icon, an image view, a
 * save text, an ExoPlayer PlayerView and a FrameLayout. The constructor sets up ViewDataBinding
 * with the component, root and local field count, then stores those views for the subclass and its
 * users.
 */
package com.brareto.aiqueue.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

public abstract class BasePlayerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final PlayerView videoPlayer;

    @NonNull
    public final FrameLayout waterPrint;

    /**
     * The first two arguments are both ImageViews and are told apart only by position: the first
     * becomes ivBack and the second ivImage.
     */
    protected BasePlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView ivBack, ImageView ivImage, ImageView ivWaterMark,
                                RelativeLayout rlHead, TextView tvSave, PlayerView videoPlayer,
                                FrameLayout waterPrint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivImage = ivImage;
        this.tvSave = tvSave;
        this.videoPlayer = videoPlayer;
        this.waterPrint = waterPrint;
    }
}

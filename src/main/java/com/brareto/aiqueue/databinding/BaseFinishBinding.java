/*
 * Abstract binding that keeps final references to the views of a finish layout: a close icon,
 * title and content texts, free-count and hint texts, a VideoView player and two buttons. A
 * subclass looks the views up and passes them to the constructor. The constructor sets up
 * ViewDataBinding with the component, root and local field count, then stores each view.
 */
package com.brareto.aiqueue.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseFinishBinding extends ViewDataBinding {
    @NonNull
    public final Button btEnter;

    @NonNull
    public final Button btStart;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvContentTitle;

    @NonNull
    public final TextView tvFinished;

    @NonNull
    public final TextView tvFreeCount;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvMark;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final VideoView vvPlayer;

    /**
     * The views arrive in the order the subclass casts its binding slots, and many share the
     * TextView type, so swapping two arguments would wire the wrong view to a field with no error.
     */
    protected BaseFinishBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LinearLayout bottomLayout, Button btEnter, Button btStart,
                                ImageView ivClose, TextView tvContent, TextView tvContentTitle,
                                TextView tvFinished, TextView tvFreeCount, TextView tvHint,
                                TextView tvMark, TextView tvTitle, VideoView vvPlayer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btEnter = btEnter;
        this.btStart = btStart;
        this.ivClose = ivClose;
        this.tvContent = tvContent;
        this.tvContentTitle = tvContentTitle;
        this.tvFinished = tvFinished;
        this.tvFreeCount = tvFreeCount;
        this.tvHint = tvHint;
        this.tvMark = tvMark;
        this.tvTitle = tvTitle;
        this.vvPlayer = vvPlayer;
    }
}

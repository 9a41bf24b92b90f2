/*
 * Abstract binding for a row that keeps final references to its gif image and its time, back-deal
 * and cancel texts. The subclass supplies these after ViewDataBinding is set up with the
 * component, root and local field count.
 */
package com.brareto.aiqueue.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivGif;

    @NonNull
    public final TextView tvBackDeal;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvTime;

    /**
     * The three TextViews are told apart only by position, so callers must keep this parameter
     * order.
     */
    protected BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView ivGif, TextView tvBackDeal, TextView tvCancel,
                              TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivGif = ivGif;
        this.tvBackDeal = tvBackDeal;
        this.tvCancel = tvCancel;
        this.tvTime = tvTime;
    }
}

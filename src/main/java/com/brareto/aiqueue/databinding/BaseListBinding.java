/*
 * Abstract binding for a list screen that keeps final references to its back icon, RecyclerView,
 * clear text and title text. The constructor first initialises ViewDataBinding with the component,
 * root and local field count, then stores the views a subclass has looked up.
 */
package com.brareto.aiqueue.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvClear;

    @NonNull
    public final TextView tvTitle;

    /**
     * tvClear and tvTitle are both TextViews, so the caller's argument order alone decides which
     * view each field gets.
     */
    protected BaseListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView ivBack, RecyclerView recyclerView,
                              TextView tvClear, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.recyclerView = recyclerView;
        this.tvClear = tvClear;
        this.tvTitle = tvTitle;
    }
}

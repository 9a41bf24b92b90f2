/*
 * Abstract binding for a small layout that exposes one ImageView and three TextViews as public
 * final fields, filled once by a subclass through the protected constructor.
 */
package com.brareto.changeface.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class GifTimeBinding extends ViewDataBinding {

          public final ImageView ivGif;


          public final TextView tvBackDeal;


          public final TextView tvCancel;


          public final TextView tvTime;





    /**
     * Parameter order differs from field order: tvTime comes last, and GifTimeBindingImpl must
     * pass the views in this parameter order.
     */
    protected GifTimeBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView ivGif
        , TextView tvBackDeal
        , TextView tvCancel
        , TextView tvTime
    ) {
        super(bindingComponent, root, localFieldCount);
        this.ivGif = ivGif;
        this.tvTime = tvTime;
        this.tvBackDeal = tvBackDeal;
        this.tvCancel = tvCancel;
    }

}

/*
 * Binds material beans to cards whose cover height is scaled to the card's measured width, so each
 * cover keeps its own aspect ratio. The first view holder created gets a one-shot pre-draw
 * listener that stores its measured width and rebinds every item. Until that happens, itemWidth is
 * 0 and loadCover leaves the cover unsized and unloaded. The title and the circle-cropped avatar
 * are bound on every pass.
 */
package com.syriRa.VCore.activity.material_square.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.tools.NumberFormatter;

public class MaterialSquareAdapter extends BaseQuickAdapter<MaterialSquareListBean, BaseViewHolder> {

    /**
     * Set once the listener is attached, so only the first created holder is measured.
     */
    private boolean widthListenerAdded;

    /**
     * Card width in pixels, shared by every item. It stays 0 until the first pre-draw has run.
     */
    private float itemWidth;

    public MaterialSquareAdapter() {
        super(R.layout.item_recycler_material_square);
    }

    private void loadCover(int oldW, int oldH, MaterialSquareListBean material, ImageView img, float ivWidth) {
        // Both 0 and -1 count as not measured. Example: a 950x640 cover in a 475-pixel card gives
        // 640 * (475 / 950) = 320 pixels high.
        if (ivWidth != 0 && ivWidth != -1f) {
            int newH = Math.round(oldH * (ivWidth / oldW));
            img.getLayoutParams().height = newH;
            if (material.getType().equals("2")) { //gif
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_black);
                RequestBuilder<GifDrawable> builder = Glide.with(getContext()).asGif();
                builder.load(material.getCover_image());
                builder.apply(options);
                builder.into(img);
            } else {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_black);
                RequestBuilder<Drawable> builder = Glide.with(getContext()).load(material.getCover_image());
                builder.apply(options);
                builder.into(img);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialSquareListBean item) {
        if (item != null) {

            ImageView img = (ImageView) helper.itemView.findViewById(R.id.item_material_square_img);
            ImageView imgAvatar = (ImageView) helper.itemView.findViewById(R.id.item_material_square_avatar);
            // The 950x640 fallback is used for whichever of the bean's width or height is not
            // numeric, so the scaling ratio always has values.
            int w = 950;
            int h = 640;
            if (NumberFormatter.isNumeric(item.getSize_w())) {
                w = Integer.valueOf(item.getSize_w());
            }
            if (NumberFormatter.isNumeric(item.getSize_h())) {
                h = Integer.valueOf(item.getSize_h());
            }
            loadCover(w, h, item, img, itemWidth);
            helper.setText(R.id.item_material_square_title, item.getTitle());

            RequestBuilder<Drawable> build = Glide.with(getContext()).load(item.getUser_image());
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            build.apply(requestOptions);
            build.into(imgAvatar);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);

        // Measure the item width once and redraw so covers can be sized
        if (!widthListenerAdded) {
            View itemView = vh.itemView;
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself before doing anything else, so the width is
                    // taken only once even if this holder is drawn again.
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (itemWidth == 0) {
                        itemWidth = itemView.getMeasuredWidth();
                        notifyDataSetChanged();
                    }
                    // Returning false cancels this frame's draw. The notifyDataSetChanged call
                    // above starts a new pass in which the covers are sized.
                    return false;
                }
            });
            widthListenerAdded = true;
        }

        return vh;
    }
}

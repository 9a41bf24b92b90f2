/*
 * Lists special effects by name with a cover loaded through Glide and rounded on all corners, and
 * highlights the row that matches selectedPosition.
 */
package com.brareto.animation_video.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.image.GlideRoundedCornersTransform;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseSpecialEffect;

public class SpecialEffectAdapter extends BaseQuickAdapter<ResponseSpecialEffect, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so no row is highlighted while it keeps this value.
     */
    private int selectedPosition = -1;

    public SpecialEffectAdapter() {
        super(R.layout.anim_video_item_special_effects);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseSpecialEffect responseSpecialEffect) {

        helper.setText(R.id.name, responseSpecialEffect.name)
                .setVisible(R.id.selectRect, selectedPosition == helper.getAdapterPosition());

        RequestBuilder<Drawable> load = Glide.with(getContext())
                .load(responseSpecialEffect.coverUrl);
        // Rounds every corner with the 4.0 radius given to GlideRoundedCornersTransform, applied
        // as a bitmap transform before the load starts on the cover view.
        load.apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(getContext(), 4.0F, GlideRoundedCornersTransform.CornerType.ALL)));
        load.into((ImageView) helper.getView(R.id.cover));
    }
}

/*
 * Shows thumbnails of clip hosts for an effect and highlights one of them. Selected positions are
 * data indexes plus one, as the field comment states. setPositionByVideoFxId finds the first entry
 * with a matching videoFxId, and setSelectedPosition stores a raw position. convert titles
 * position 1 主视频 and every other position 画中画, tints the selected title with colorAccent and shows
 * its frame, and loads item.bitmap with rounded corners of radius argument 4.
 */
package com.valtara.timeline.refactor.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.image.GlideRoundedCornersTransform;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.SpecialEffectHostThumb;

public class SpecialEffectThumbAdapter extends BaseQuickAdapter<SpecialEffectHostThumb, BaseViewHolder> {

    // 对应的pos是真实列表的index+1
    private int selectedPosition = -1;
    public SpecialEffectThumbAdapter() {
        super(R.layout.timeline_item_speical_effect_thumb);
    }

    /**
     * A match at data index 0 stores 1, the position titled 主视频. If no entry matches, the current
     * selection and the view stay as they are.
     */
    public void setPositionByVideoFxId(long videoFxId) {
        for (int i=0; i<getData().size(); i++) {
            if (videoFxId == getData().get(i).videoFxId){
                selectedPosition = i + 1;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialEffectHostThumb item) {
        helper
                .setText(R.id.title, helper.getAdapterPosition() == 1 ? "主视频" : "画中画")
                .setTextColor(R.id.title, helper.getAdapterPosition() == selectedPosition
                        ? getContext().getColor(R.color.colorAccent)
                        : Color.WHITE)
                .setVisible(R.id.selectRect, helper.getAdapterPosition() == selectedPosition)
        ;

        RequestBuilder<Drawable> thumbnail = Glide.with(getContext()).load(item.bitmap);
        thumbnail.apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(getContext(), 4, GlideRoundedCornersTransform.CornerType.ALL)));
        thumbnail.into((ImageView) helper.getView(R.id.image));
    }
}

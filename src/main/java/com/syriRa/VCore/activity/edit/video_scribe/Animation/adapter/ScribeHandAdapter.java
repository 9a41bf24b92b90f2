/*
 * Shows the hand choices as items and highlights the one whose id equals handId. Ids "-1" and "-2"
 * are fixed entries drawn from bundled images. Every other id loads a thumbnail whose URL
 * ImageLoader builds from the item's preview image path with the value 200. setSelectedId changes
 * the highlighted id and rebinds all items.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

public class ScribeHandAdapter extends BaseQuickAdapter<ScribeHand,BaseViewHolder> {
    /**
     * Must be non-null, because convert calls equals on it.
     */
    private String  handId;

    public ScribeHandAdapter(String handId) {
        super(R.layout.item_scribe_hand_anim);
        this.handId = handId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScribeHand item) {
        ImageView ivHand = helper.getView(R.id.ivHand);
        TextView tvHand = helper.getView(R.id.tvHand);
        LinearLayout llItem = helper.getView(R.id.llItem);
        // The background is cleared for non-matching items so recycled views do not keep an old
        // highlight.
        if (handId.equals(item.getId())){
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
        }else {
            llItem.setBackground(null);
        }
        // Padding is reset first because a recycled view may still carry the 10dp padding applied
        // to the "-1" entry.
        ivHand.setPadding(0,0,0,0);
        if ("-1".equals(item.getId())){
            // Only the "-1" entry is inset by 10dp on every side.
            ivHand.setPadding(DensityUtils.dp2px(10.0F),DensityUtils.dp2px(10.0F),DensityUtils.dp2px(10.0F),DensityUtils.dp2px(10.0F));
            ImageLoader.loadResourceImage(getContext(), R.mipmap.ic_none,ivHand);
        }else if ("-2".equals(item.getId())){
            ImageLoader.loadResourceImage(getContext(), R.mipmap.ic_hand,ivHand);
        }else {
            String path = ImageLoader.buildPngThumbnailUrl(item.getPre_img(),200);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),path,ivHand);
        }
        tvHand.setText(item.getTitle());
    }

    /**
     * Rebinds every item so the previously highlighted one loses its background.
     */
    public void setSelectedId(String handId) {
        this.handId = handId;
        notifyDataSetChanged();
    }
}

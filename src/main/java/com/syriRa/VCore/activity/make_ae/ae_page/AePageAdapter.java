/*
 * Feeds the bottom page strip: each row shows the first editor's preview of a template page, and
 * the back view is visible only on the selected row.
 */
package com.syriRa.VCore.activity.make_ae.ae_page;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.net.ImageLoader;

public class AePageAdapter extends BaseQuickAdapter<BrareToAeSource, BaseViewHolder> {

    /**
     * -1 means no row is selected, so every row hides its back view.
     */
    private int selectIndex = -1;

    public AePageAdapter() {
        super(R.layout.item_ae_page_bottom, null);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, BrareToAeSource item) {
        ImageView imageView = helper.getView(R.id.iv_item_music_page);
        if (item.getEditors() != null && item.getEditors().size() > 0) {
            // Uses the first editor's preview. Pages without editors show no image.
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getEditors().get(0).getPreviewImage(), imageView);
        } else {
            // A load still running for the recycled row is cancelled first.
            Glide.with(getContext()).clear(imageView);
            imageView.setImageDrawable(null);
        }
        // The back view is hidden on every row except the one at selectIndex.
        helper.setGone(R.id.view_item_music_page_back, selectIndex != helper.getAdapterPosition());
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Every row is rebound, so both the old and the new selection update.
        notifyDataSetChanged();
    }
}

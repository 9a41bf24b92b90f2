/*
 * Shows caption animation choices as a list of cells, one per FontAnim, and highlights the
 * selected index. Position 0 is drawn as a fixed entry with the label 无动画 and the R.mipmap.no
 * image, so the first data element is never read. Other rows take their name and cover from the
 * item, with Glide loading the cover. setSelected stores an index and redraws every row, so the
 * highlight follows at once.
 */
package com.valtara.timeline.refactor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.FontAnim;

public class CaptionAnimAdapter extends BaseQuickAdapter<FontAnim, BaseViewHolder> {
    public CaptionAnimAdapter() {
        super(R.layout.item_asset_caption_anim);
    }

    /**
     * Starts at 0, so the fixed first entry is highlighted until setSelected is called.
     */
    private int selected = 0;

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FontAnim item) {
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.captionStyleName, "无动画");
            ((ImageView) helper.getView(R.id.captionStyleAssetCover)).setImageResource(R.mipmap.no);
        } else {
            helper
                    .setText(R.id.captionStyleName, item.name);
            Glide.with(getContext()).load(item.cover).into((ImageView) helper.getView(R.id.captionStyleAssetCover));
        }
        // The comparison uses the adapter position, so callers must pass positions that count the
        // fixed first cell.
        helper.setVisible(R.id.selectedItem, selected == helper.getAdapterPosition());

    }
}

/*
 * Recycler adapter for background color ints that highlights one swatch by list index. The index
 * is set directly or by looking up a color, and each setter rebinds every row so convert can
 * restyle them all.
 */
package com.valtara.time3d.adapter;

import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLFrameLayout;
import com.valtara.time3d.R;

import java.util.List;

public class BgColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Starts at 0, so the first color shows as selected before any setter runs.
     */
    private int selectIndex = 0;

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Selects the first position whose color equals the argument. With no match, the old index and
     * the UI stay as they are.
     */
    public void setSelectColor(int selectIndex) {
        final List<Integer> colorIntList = getData();
        for (int i = 0; i < colorIntList.size(); i++) {
            if (colorIntList.get(i) == selectIndex) {
                this.selectIndex = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public BgColorAdapter() {
        super(R.layout.time3d_item_gl_bg_color);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        BLFrameLayout frameLayout = baseViewHolder.getView(R.id.layout_center);
        // The selected stroke color is the accent, and the 0 given for the unselected state is
        // fully transparent, so the border shows only after setSelected(true).
        DrawableCreator.Builder builder = new DrawableCreator.Builder()
                .setSolidColor(item)
                .setStrokeWidth(DensityUtil.dp2px(1f))
                .setCornersRadius(DensityUtil.dp2px(3f))
                .setSelectedStrokeColor(getContext().getResources().getColor(R.color.time3d_color_accent), 0);
        frameLayout.setBackground(builder.build());
        if (baseViewHolder.getAdapterPosition() == selectIndex) {
            frameLayout.setSelected(true);
        } else {
            frameLayout.setSelected(false);
        }
    }
}

/*
 * Shows label thumbnails three per row by resizing each image view on bind, then loads either a
 * built-in default image or the item's pre_img with Glide. A null item at position 0 stands for
 * the default tag cell.
 */
package com.valtara.timeline.refactor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.ScreenUtils2;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.LabelItem;

public class LabelAdapter extends BaseQuickAdapter<LabelItem, BaseViewHolder> {

    public LabelAdapter() {
        super(R.layout.item_label);
    }

    /**
     * Sizes the cell for three per row: (screen width - DensityUtil.dp2px(18)) / 3. It runs on every bind
     * because views are reused.
     */
    private void fitWidth(View view){
        // For example, on a 1080-pixel screen where dp2px(18) gives 54, the width is (1080 - 54) /
        // 3 = 342. Integer division drops any remainder.
        int itemWidth = (ScreenUtils2.getScreenWidth() - DensityUtil.dp2px(18))/3;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
    }
    @Override
    protected void convert(BaseViewHolder helper, LabelItem item) {
        ImageView imageView = helper.getView(R.id.image);
        fitWidth(imageView);
        // Both checks are needed: a real item at position 0 still shows its own pre_img.
        if(helper.getAdapterPosition() == 0 && item == null){
            Glide.with(getContext())
                    .load(R.drawable.ic_default_tag_1)
                    .into(imageView);
        }else {
            Glide.with(getContext())
                    .load(item.pre_img)
                    .into(imageView);
        }
    }
}

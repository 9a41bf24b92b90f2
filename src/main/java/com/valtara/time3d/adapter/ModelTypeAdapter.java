/*
 * Adapter that shows one thumbnail per model parameter in a square cell, sized so four cells share
 * the screen width minus a fixed margin.
 */
package com.valtara.time3d.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.valtara.time3d.R;
import com.valtara.time3d.bean.ModelParam;

public class ModelTypeAdapter extends BaseQuickAdapter<ModelParam, BaseViewHolder> {
    /**
     * Computed once per adapter. With a 1080 px screen and 100 dp = 300 px, (1080 - 300) / 4 = 195
     * px, and integer division drops any remainder.
     */
    int itemW = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(100f)) / 4;

    public ModelTypeAdapter() {
        super(R.layout.time3d_item_shape_type);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ModelParam item) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_add_pic);
        ImageLoader imageLoader = GlideImageLoader.getInstance();
        imageLoader.load(getContext(), item.localThumbPicPath);
        imageLoader.clear(imageView);
        // The cast needs the image view's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width =layoutParams.height = itemW;
        imageView.setLayoutParams(layoutParams);
    }
}

/*
 * Shows photo paths in a grid, sizing every image to a square one third of the RecyclerView's
 * width less 30dp. An empty string shows the add placeholder.
 */
package com.brareto.wechat_moments.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.wechat_moments.R;

public class PhotoGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    Context context;

    public PhotoGridAdapter(Context context) {
        super(R.layout.wechat_moments_photo_adapter, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView ivAvatar = holder.getView(R.id.iv_photo);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivAvatar.getLayoutParams();
        // A 1080-pixel list with 30dp equal to 90 pixels gives (1080 - 90) / 3 = 330-pixel
        // squares. The RecyclerView must already be laid out when rows bind.
        params.width = (getRecyclerView().getWidth() - DensityUtil.dpToPx(30.0F)) / 3;
        params.height = (getRecyclerView().getWidth() - DensityUtil.dpToPx(30.0F)) / 3;
        ivAvatar.setLayoutParams(params);
        if ("".equals(item)) {
            Glide.with(context).load(R.mipmap.wechat_moments_photo_add).into(ivAvatar);
        } else {
            Glide.with(context).load(item).into(ivAvatar);
        }
    }

}

/*
 * Binds background-option tags into rows showing an image, an optional name and a selection
 * highlight. The row whose id matches selectedId gets the red selected background. The ids "-3",
 * "-2" and "-1" show fixed local icons with no name; any other id loads its preview image and
 * shows its name when there is one.
 */
package com.syriRa.VCore.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.CropPictureBgTagBean;

public class CropBgAdapter extends BaseQuickAdapter<CropPictureBgTagBean, BaseViewHolder> {


    /**
     * The constructor replaces this value; each item's id is compared against it on bind.
     */
    private String selectedId = "-1";

    public CropBgAdapter(String selectedId) {
        super(R.layout.item_cut_bg);
        this.selectedId = selectedId;
    }


    @Override
    protected void convert(BaseViewHolder helper, CropPictureBgTagBean item) {
        final ImageView iv = helper.getView(R.id.item_cut_iv);
        LinearLayout llItem = helper.getView(R.id.llItem);
        TextView tvName = helper.getView(R.id.item_cut_tv);
        // The else branch clears the background because a recycled row may still carry another
        // item's highlight.
        if (selectedId.equals(item.getId())) {
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
        } else {
            llItem.setBackground(null);
        }
        // Ids must be non-null, since equals is called on them.
        if (item.getId().equals("-3")) {
            Glide.with(iv.getContext()).load(R.mipmap.cut_bg_no).into(iv);
            tvName.setVisibility(View.GONE);
        } else if (item.getId().equals("-2")) {
            Glide.with(iv.getContext()).load(R.mipmap.cut_bg_local).into(iv);
            tvName.setVisibility(View.GONE);
        } else if (item.getId().equals("-1")) {
            Glide.with(iv.getContext()).load(R.mipmap.cut_bg_color).into(iv);
            tvName.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getName())) {
                tvName.setVisibility(View.GONE);
            } else {
                tvName.setText(item.getName());
                tvName.setVisibility(View.VISIBLE);
            }
            Glide.with(iv.getContext())
                    .load(item.getPre_img())
                    .into(iv);
        }

    }

    /**
     * Only updates the field. Rows show the new highlight once the caller rebinds them, for
     * example through a notify call.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}

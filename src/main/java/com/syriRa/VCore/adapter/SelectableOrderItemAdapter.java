/*
 * Binds each order option to a selectable row: a title, an optional tag and description, a price
 * line, and highlighted or plain styling. The adapter only reads the item's isSelect flag;
 * whatever toggles that flag must refresh the adapter for the styling to change.
 */
package com.syriRa.VCore.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.OrderItemResult;

import java.util.List;

public class SelectableOrderItemAdapter extends BaseQuickAdapter<OrderItemResult.OrderItem, BaseViewHolder> {

    public SelectableOrderItemAdapter(List<OrderItemResult.OrderItem> data) {
        super(R.layout.item_subadapt, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderItemResult.OrderItem orderItem) {
        LinearLayout bg = baseViewHolder.getView(R.id.ll_bg);
        ImageView ivSelect = baseViewHolder.getView(R.id.iv_select);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        TextView tvDesc = baseViewHolder.getView(R.id.tv_desc);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvHot = baseViewHolder.getView(R.id.tv_hot);
        tvTitle.setText(orderItem.getTitle_show());
        // Each optional text view has its visibility set in both branches, so a recycled row never
        // keeps the previous item's tag or description.
        if (TextUtils.isEmpty(orderItem.getTitle_txt1())){
            tvHot.setVisibility(View.GONE);
        }else {
            tvHot.setVisibility(View.VISIBLE);
            tvHot.setText(orderItem.getTitle_txt1());
        }
        if (TextUtils.isEmpty(orderItem.getTitle_txt2())){
            tvDesc.setVisibility(View.GONE);
        }else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(orderItem.getTitle_txt2());

        }
        try {
            // The cast truncates the price, so "19.9" shows as 19 and "30.0" shows as 30.
            int price = (int)Float.parseFloat(orderItem.getPrice());
            // day_num picks the suffix: "365" gives a per-year label, "30" gives a per-month
            // label, and any other value shows the bare price.
            if("365".equals(orderItem.getDay_num())){
                tvPrice.setText("￥"+price+"/年");
            }else if("30".equals(orderItem.getDay_num())){
                tvPrice.setText("￥"+price+"/月");
            }else{
                tvPrice.setText("￥"+price);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            tvPrice.setText("￥"+orderItem.getPrice());
        }

        // Both branches set the background and the icon, so a recycled row always matches its own
        // item's selection.
        if (orderItem.isSelect()) {
            bg.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_sub_adapt_select, null));
            ivSelect.setImageResource(R.mipmap.sub_adapt_select);
        } else {
            bg.setBackground(null);
            ivSelect.setImageResource(R.mipmap.sub_adapt_unselect);
        }

    }
}

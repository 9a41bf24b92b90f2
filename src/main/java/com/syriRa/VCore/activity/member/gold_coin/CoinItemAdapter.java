/*
 * Shows the purchasable coin items and tracks one selected row. A row click stores its position
 * and redraws the whole list, so only that row is marked selected and gets the highlight title
 * color. getSelectedItem returns the item at that stored position.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;

public class CoinItemAdapter extends BaseQuickAdapter<CoinItemBean, BaseViewHolder> {
    /**
     * selected position, the first item by default
     */
    private int selectedPosition = 0;

    CoinItemAdapter(Context context) {
        super(R.layout.item_coin_item);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoinItemAdapter.this.selectedPosition = position;
                // A full refresh is needed so the previously selected row is also rebound and
                // loses its highlight, not just the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinItemBean item) {
        TextView tvPrice = helper.getView(R.id.tv_coin_item_price);
        TextView tvTitle = helper.getView(R.id.tv_coin_item_title);
        TextView tvDesc = helper.getView(R.id.tv_coin_item_desc);
        // The price string is parsed as a float and truncated toward zero, so "19.9" shows as
        // "￥19". A non-numeric price throws NumberFormatException. The span shrinks only the first
        // character, the currency sign, to half size.
        SpannableStringBuilder builder = new SpannableStringBuilder("￥" + (int) Float.parseFloat(item.getPrice()));
        builder.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrice.setText(builder);
        tvTitle.setText(item.getTitle());
        tvDesc.setText(item.getPromotion_desc());
        // Every bound row sets both its selected state and its title color, so recycled views
        // never keep a stale highlight.
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.itemView.setSelected(true);
            tvTitle.setTextColor(Color.parseColor("#D00B72"));
        } else {
            helper.itemView.setSelected(false);
            tvTitle.setTextColor(Color.parseColor("#333333"));
        }
    }

    public CoinItemBean getSelectedItem() {
        return getItem(selectedPosition);
    }
}

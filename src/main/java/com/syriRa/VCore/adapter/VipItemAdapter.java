/*
 * Lists VIP plans with title, price, and original price drawn struck through. The row whose id
 * equals selectedId gets the selected icon and background. setSelectedId changes the selection and
 * redraws every row, because the previously selected row also has to change.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.OrderItemResult;

import java.util.List;

public class VipItemAdapter extends BaseQuickAdapter<OrderItemResult.OrderItem, BaseViewHolder> {

    /**
     * "-1" starts with no row highlighted, unless an item's id is "-1".
     */
    String selectedId="-1";

    public VipItemAdapter(Context context, List<OrderItemResult.OrderItem> list) {
        super(R.layout.item_tobe_vip_adapter,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItemResult.OrderItem item) {
        helper.setText(R.id.tv_item_name,item.getTitle());
        helper.setText(R.id.tv_item_price,"￥"+item.getPrice());
        helper.setText(R.id.tv_item_orignal_price,"￥"+item.getOriginalPrice());
        TextView tvOriginalPrice = (TextView) helper.getView(R.id.tv_item_orignal_price);
        // The strike-through flag is added to the paint's existing flags, keeping the others.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both branches set the icon and the background, so recycled rows always show their own
        // state.
        if(selectedId.equals(item.getId())){
            helper.getView(R.id.iv_item_select).setBackgroundResource(R.mipmap.dialog_tobe_vip_select);
            helper.getView(R.id.rl_item).setBackgroundResource(R.drawable.bg_dialog_tobe_vip_rl_select);
        }else{
            helper.getView(R.id.iv_item_select).setBackgroundResource(R.mipmap.dialog_tobe_vip_unselect);
            helper.getView(R.id.rl_item).setBackgroundResource(R.color.white);
        }
    }

    /**
     * Rebinds every row, since both the old and the new selected rows change.
     */
    public void setSelectedId(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }
}

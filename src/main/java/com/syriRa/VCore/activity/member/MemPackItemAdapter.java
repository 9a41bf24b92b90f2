/*
 * Shows purchase packs as a single-choice list. setItems replaces the contents, selects the last
 * pack and reports it to the listener. Tapping a row moves the selection, reports that row and
 * rebinds every row so only one row shows as selected. Each row shows the title, a price label
 * chosen by recharge type, the price, and the original price struck through.
 */
package com.syriRa.VCore.activity.member;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.OrderItemResult;

import java.util.ArrayList;
import java.util.List;

public class MemPackItemAdapter extends RecyclerView.Adapter<MemPackItemAdapter.ViewHolder> {

    private Activity activity;
    private List<OrderItemResult.OrderItem> items;
    /**
     * Index of the highlighted row. setItems resets it to the last index, which is -1 for an empty
     * list, so then no row is selected.
     */
    private int selectedPosition = 0;
    private OnPackSelectListener listener;

    public MemPackItemAdapter(Activity activity, OnPackSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        OrderItemResult.OrderItem item = items.get(position);
        holder.tvName.setText(item.getTitle());

        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
            holder.line.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
            holder.line.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position and item captured when this row was bound.
                selectedPosition = position;
                if (listener != null) {
                    listener.onPackSelected(position, item);
                }
                notifyDataSetChanged();
            }
        });


        // Recharge type 0 gets the discounted-price label; any other type gets the label for an
        // upgrade that pays the difference.
        if (item.getRechargeType() == 0) {
            holder.tvPriceTip.setText("优惠价");
        } else {
            holder.tvPriceTip.setText("升级补差价");
        }
        holder.tvPrice.setText(item.getPrice());
        holder.tvPriceOrign.setText("￥" + item.getOriginalPrice());
        // OR-ing in the strike flag keeps the view's other paint flags.
        holder.tvPriceOrign.setPaintFlags(holder.tvPriceOrign.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_mem_pack, parent, false);
        return new ViewHolder(view);
    }

    public void setItems(List<OrderItemResult.OrderItem> item) {
        // A null list is ignored, which leaves the current items and selection unchanged.
        if (item != null) {
            items.clear();
            items.addAll(item);

            selectedPosition = items.size() - 1;
            if (selectedPosition >= 0 && listener != null) {
                listener.onPackSelected(selectedPosition, items.get(selectedPosition));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * ButterKnife fills these fields through the generated binding when the holder is constructed.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_price_tip)
        TextView tvPriceTip;
        @BindView(R.id.tv_price_orign)
        TextView tvPriceOrign;
        @BindView(R.id.line)
        View line;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnPackSelectListener {
        void onPackSelected(int position, OrderItemResult.OrderItem item);
    }

}

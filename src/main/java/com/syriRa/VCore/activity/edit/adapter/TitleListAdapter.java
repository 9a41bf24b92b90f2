/*
 * Lists title strings as numbered rows and reports taps by position. Each row shows its 1-based
 * index and its text. A row whose text equals selectedValue gets the selected background and the
 * other rows get the unselected one. Setters change state without notifying the adapter.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;

import java.util.List;

public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.TitleViewHolder> {
    private final Context context;
    private List<String> items;
    private OnItemClickListener2 listener;
    /**
     * Matched with equals against row text, so duplicate strings are all highlighted.
     */
    private String selectedValue;


    public TitleListAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    private void notifyItemClicked(int position, View view) {
        // There is no null check, so a listener must be set before any row can be tapped.
        listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final TitleViewHolder holder, final int position) {
        holder.orderText.setText(String.valueOf(position + 1));
        holder.contentText.setText(items.get(position));
        // The position is captured at bind time, so it stays correct only until the list changes
        // without a rebind.
        holder.itemView.setOnClickListener(view -> notifyItemClicked(position, view));
        // While selectedValue is null the backgrounds are left alone, so recycled rows keep
        // whatever background they had.
        if (selectedValue != null) {
            if (selectedValue.equals(items.get(position))) {
                holder.itemView.setBackgroundResource(R.drawable.btn_red_nomal_select_new);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.btn_red_nomal_unselect_new);
            }
        }
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout parameters are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.all_title_item, null);
        return new TitleViewHolder(v);
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView orderText;
        private final TextView contentText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            orderText = (TextView) itemView.findViewById(R.id.item_order);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}

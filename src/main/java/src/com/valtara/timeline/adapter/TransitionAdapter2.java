package com.valtara.timeline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The transitions in a row: cover and name, the selected one framed.
 */
public class TransitionAdapter2 extends RecyclerView.Adapter<TransitionAdapter2.Holder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onResetTransition(FilterItem transitionInfo);

        /**
         * A tap on the entry that is already selected.
         */
        void onSameItemClick();
    }

    private final Context context;
    private List<FilterItem> data = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private int selectedPosition = -1;

    public TransitionAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<FilterItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.timeline_item_transition2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FilterItem item = data.get(position);
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Glide.with(context).load(item.getImageUrl()).into(holder.cover);
        } else {
            holder.cover.setImageResource(item.getImageId());
        }
        holder.name.setText(item.getFilterName());
        holder.selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener == null) {
                return;
            }
            int clicked = holder.getAdapterPosition();
            if (clicked == selectedPosition) {
                itemClickListener.onSameItemClick();
            } else {
                itemClickListener.onItemClick(v, clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final View selected;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.transition_cover);
            name = itemView.findViewById(R.id.transition_name);
            selected = itemView.findViewById(R.id.transition_selected);
        }
    }
}

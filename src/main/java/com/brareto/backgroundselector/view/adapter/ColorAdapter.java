/*
 * A RecyclerView adapter for the colour strip. It keeps its own copy of the colours and frames the
 * row at selectedPosition. Clicks are passed to an OnItemClickListener2 with the row's current
 * position.
 */
package com.brareto.backgroundselector.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.backgroundselector.R;
import com.brareto.backgroundselector.base.BaseBgDialog;
import com.brareto.backgroundselector.core.listener.OnItemClickListener2;
import com.brareto.backgroundselector.utils.TextColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour strip of the selector: one swatch per colour, the selected one framed.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final BaseBgDialog dialog;
    private final Context context;
    private final List<TextColorUtil.TextColor> colors = new ArrayList<>();
    /**
     * -1 means no swatch is framed.
     */
    private int selectedPosition = -1;
    private OnItemClickListener2 listener;

    public ColorAdapter(BaseBgDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void setData(List<TextColorUtil.TextColor> data) {
        colors.clear();
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setData is called again.
        colors.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Only stores the index, which onBindViewHolder reads the next time rows are bound.
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.background_item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.icon.setImageResource(colors.get(position).drawable);
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.drawable.background_color_selected : 0);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than at bind time, so it matches the
                // row after items shift. It can be RecyclerView.NO_POSITION while the row is being
                // removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_color);
        }
    }
}

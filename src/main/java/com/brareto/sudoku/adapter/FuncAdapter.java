/*
 * Shows a list of function entries, each a text label with an image above it, and draws a border
 * around the one at selectedPosition. A tap stores the new selection, tells the FuncClickListener,
 * and redraws every row so the border moves. setItems replaces the whole list and a null list
 * counts as empty.
 */
package com.brareto.sudoku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.sudoku.R;
import com.brareto.sudoku.model.FuncItemData;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.FuncViewHolder> {
    private List<FuncItemData> items = new ArrayList<>();
    private FuncClickListener listener;
    /**
     * The default is 0, so the first item shows the border until a tap or setSelectedPosition
     * changes it.
     */
    private int selectedPosition;

    public static class FuncViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final View border;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            border = itemView.findViewById(R.id.border);
        }
    }

    @NonNull
    @Override
    public FuncViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FuncViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sudoku_item_func, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FuncViewHolder holder, int position) {
        FuncItemData item = items.get(position);
        holder.text.setText(item.text);
        // item.image is used as a drawable resource id for the top slot; 0 leaves that slot empty.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(
                0,          // left
                item.image, // top
                0,          // right
                0           // bottom
        );
        // When the text is null, text size and drawable padding are set to 0, so the item shows
        // only the image.
        if (item.text == null) {
            holder.text.setTextSize(0);
            holder.text.setCompoundDrawablePadding(0);
        } else {
            holder.text.setTextSize(14);
            holder.text.setCompoundDrawablePadding(DensityUtil.dp2px(4));
        }
        // The position captured here is the one at bind time; the full redraw after each tap keeps
        // it current.
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(position, item, v);
        });
        holder.border.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebinding every row is what hides the border on the previously selected item.
     */
    private void onItemClicked(int position, FuncItemData item, View view) {
        selectedPosition = position;
        if (listener != null) {
            listener.onItemClick(position, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The caller's list is kept as given, not copied. Later changes to it are not drawn until a
     * notify call happens.
     */
    public void setItems(List<FuncItemData> data) {
        if (data == null) {
            items = new ArrayList<>();
        } else {
            items = data;
        }
        notifyDataSetChanged();
    }

    public void setListener(FuncClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}

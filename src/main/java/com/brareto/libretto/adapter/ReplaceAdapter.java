/*
 * Lists scripts the user can switch to and marks the one whose id equals selectedId as in use.
 * Every other row shows a 切换 (switch) button that reports its position to the listener. The caller
 * then passes the chosen item's id to setSelectedId. That call rebinds every row, so the labels
 * and backgrounds move to the new choice.
 */
package com.brareto.libretto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.libretto.R;
import com.brareto.libretto.bean.LibrettoBean;

import java.util.List;

public class ReplaceAdapter extends RecyclerView.Adapter<ReplaceAdapter.ReplaceViewHolder> {

    private Context context;
    private List<LibrettoBean> items;
    /**
     * Compared with each item's id rather than its position, so the mark stays with the item if
     * the list order changes.
     */
    private int selectedId;

    public ReplaceAdapter(Context context, int selectedId, List<LibrettoBean> items) {
        this.selectedId = selectedId;
        this.context = context;
        this.items = items;
    }

    public static class ReplaceViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView replaceView;

        public ReplaceViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_title);
            replaceView = v.findViewById(R.id.tv_replace);
        }
    }

    public interface OnReplaceClickListener {
        void onItemClick(View v, int position);
    }

    private OnReplaceClickListener listener;

    /**
     * Fails with a null listener, so setOnItemClickListener must run before a switch button is
     * tapped.
     */
    private void dispatchItemClick(int position, View v) {
        listener.onItemClick(v, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its items arrive.
        return items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(ReplaceViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).title);
        // The matching row shows 使用中 (in use) on the pink background and does not respond to taps.
        if (this.selectedId == items.get(position).id) {
            holder.replaceView.setText("使用中");
            holder.replaceView.setBackground(context.getResources().getDrawable(R.drawable.libretto_save_pink_round_11));
            // a recycled holder may still carry the switch listener
            holder.replaceView.setOnClickListener(null);
        } else {
            holder.replaceView.setText("切换");
            holder.replaceView.setBackground(context.getResources().getDrawable(R.drawable.libretto_replace_round_11));
            holder.replaceView.setOnClickListener(v -> dispatchItemClick(position, v));
        }

    }

    @Override
    public ReplaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_replace, parent, false);
        ReplaceViewHolder holder = new ReplaceViewHolder(v);
        return holder;
    }

    public void setOnItemClickListener(OnReplaceClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }
}

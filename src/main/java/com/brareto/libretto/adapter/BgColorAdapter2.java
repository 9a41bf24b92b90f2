/*
 * Shows a row of background-color swatches as circular images and outlines the swatch at
 * selectedPosition with a pink border. The caller owns the selection. It sets a listener, receives
 * the tapped position, and passes that position back through setSelectedPosition. That call
 * rebinds every row, so the previous swatch loses its border. The colors list is kept by
 * reference, so getItemCount reads its size live.
 */
package com.brareto.libretto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.libretto.R;
import com.brareto.libretto.utils.TextColorUtil;
import com.brareto.libretto.view.CircleImageView;

import java.util.ArrayList;

public class BgColorAdapter2 extends RecyclerView.Adapter<BgColorAdapter2.BorderViewHolder> {

    /**
     * -1 matches no adapter position, so no swatch is outlined until a selection is set.
     */
    private int selectedPosition = -1;
    private Context context;
    private ArrayList<TextColorUtil.TextColor> colors;

    public BgColorAdapter2(Context context, ArrayList<TextColorUtil.TextColor> colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Calls the listener directly, so setOnItemClickListener must run before any swatch can be
     * tapped.
     */
    private void dispatchItemClick(int position, View v) {
        listener.onItemClick(v, position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    public static class BorderViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleIcon;

        public BorderViewHolder(View v) {
            super(v);
            ImageView selectIcon = v.findViewById(R.id.iv_select);
            circleIcon = v.findViewById(R.id.img_icon);

        }
    }

    /**
     * 监听
     */
    private OnBgColorClickListener listener;

    @Override
    public void onBindViewHolder(BorderViewHolder holder, int position) {
        // Both branches set the width and the color, because a recycled holder may still carry the
        // border from the row it showed before.
        if (position == selectedPosition) {
            holder.circleIcon.setBorderWidth(4);
            holder.circleIcon.setBorderColor(ContextCompat.getColor(context,R.color.color_f50d86));
        } else {
            holder.circleIcon.setBorderWidth(0);
            holder.circleIcon.setBorderColor(ContextCompat.getColor(context,R.color.transparent));
        }
        holder.circleIcon.setImageDrawable(ContextCompat.getDrawable(context, colors.get(position).drawable));
        holder.circleIcon.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    @Override
    public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_bg_colors, parent, false);
        BorderViewHolder holder = new BorderViewHolder(v);
        return holder;
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnBgColorClickListener listener) {
        this.listener = listener;
    }

    public interface OnBgColorClickListener {
        void onItemClick(View v, int position);
    }
}

/*
 * Lays out text-color swatches as equal square cells and marks the cell at selectedPosition with a
 * check icon. Colors arrive through setColors, and taps go out through the listener as positions.
 * The caller feeds the chosen position back through setSelectedPosition to move the mark.
 * setColors does not notify, so callers must refresh the adapter after swapping the list.
 */
package com.brareto.libretto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.libretto.R;
import com.brareto.libretto.utils.TextColorUtil;
import com.brareto.utils_standard.util.ScreenUtils;
import com.brareto.utils_standard.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setColors is called; passing null to setColors
     * makes getItemCount fail.
     */
    private List<TextColorUtil.TextColor> colors = new ArrayList<>();
    private int selectedPosition = -1;
    private final Context context;

    public ColorAdapter2(Context context) {
        this.context = context;
        // Twelve cells share the screen width minus 24dp. For example, a 1080 px screen at density
        // 3 gives (1080 - 72) / 12 = 84 px per side.
        int itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24.0F)) / 12;
        // One LayoutParams instance is reused for every cell created in onCreateViewHolder.
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    }

    public interface OnColorClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Fails with a null listener, so one must be set before any cell is tapped.
     */
    private void dispatchItemClick(int position, View v) {
        listener.onItemClick(v, position);
    }

    public void setColors(List<TextColorUtil.TextColor> colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView selectIcon;

        public ColorViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.img_icon);
            selectIcon = v.findViewById(R.id.iv_select);
        }
    }

    /**
     * 监听
     */
    private OnColorClickListener listener;

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        if (context == null)  return;
        holder.icon.setVisibility(View.VISIBLE);
        // The check icon is shown or hidden on every bind, so a recycled cell never keeps a stale
        // mark.
        if (position == selectedPosition) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, colors.get(position).drawable));
        holder.icon.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    private final RelativeLayout.LayoutParams layoutParams;

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_all_color_item, parent, false);
        ColorViewHolder holder = new ColorViewHolder(v);
        v.setLayoutParams(layoutParams);
        return holder;
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }
}

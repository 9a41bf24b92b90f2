/*
 * Binds a list of TextColorUtil.TextColor entries to item_cut_bg cells. Each cell shows its
 * entry's drawable, except position 0, which always shows a fixed back icon loaded with Glide. The
 * adapter itself is the click listener for every image: binding stores the position as a tag on
 * the image, and onClick reads it back and passes view and position to the registered
 * ItemClickListener. The selected cell is a single index set from outside. setColors and
 * setSelectedPosition only store values, so the caller must trigger a rebind before the change
 * shows.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.ColorSwatchViewHolder> implements View.OnClickListener {
    private ItemClickListener itemClickListener = null;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setColors is called.
     */
    private List<TextColorUtil.TextColor> colors = new ArrayList<>();

    private final Context context;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ColorSwatchAdapter(Context context) {
        this.context = context;
        final int width = ScreenUtils2.getScreenWidth() / 8;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColors(List<TextColorUtil.TextColor> colors) {
        // Keeps the given list reference and does not notify, so the caller must call
        // notifyDataSetChanged afterwards.
        this.colors = colors;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSwatchViewHolder holder, int position) {
        // With no context, binding is skipped entirely and the holder keeps whatever it showed
        // before.
        if (context == null) {
            return;
        }

        // The non-selected branch clears the background explicitly because holders are recycled
        // and may still carry an earlier highlight.
        if (position == selectedPosition) {
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.btn_red_normal_select));
        } else {
            holder.container.setBackground(null);
        }

        // The tag is keyed by the item_cut_iv id, and onClick casts it back to Integer. For
        // example, the cell bound at position 3 calls onItemClick(v, 3).
        holder.imageView.setTag(R.id.item_cut_iv, position);
        // At position 0, colors.get(0) is never read, so the first list entry only reserves the
        // slot for the back icon.
        if (position == 0) {
            Glide.with(holder.imageView.getContext()).load(R.mipmap.cut_bg_back).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(colors.get(position).drawable);
        }

        holder.imageView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public ColorSwatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cut_bg, parent, false);
        ColorSwatchViewHolder myViewHolder = new ColorSwatchViewHolder(view);
        return myViewHolder;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; a rebind is needed before the highlight moves.
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. The cast relies on onBindViewHolder having
        // set the tag on this view.
        if (null != itemClickListener) {
            //注意这里使用getTag方法获取数据
            itemClickListener.onItemClick(v, (Integer) v.getTag(R.id.item_cut_iv));
        }
    }

    /**
     * The label view is hidden as soon as the holder is created, so cells show only the image.
     */
    public class ColorSwatchViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
        ImageView imageView;
        TextView label;
        LinearLayout container;

        public ColorSwatchViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_cut_iv);
            container = itemView.findViewById(R.id.llItem);
            label = itemView.findViewById(R.id.item_cut_tv);
            label.setVisibility(View.GONE);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}

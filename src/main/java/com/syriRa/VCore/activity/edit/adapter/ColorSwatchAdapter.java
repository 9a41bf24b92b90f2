/*
 * Shows colour swatches as equal squares, sized so twelve fit across the screen width minus 24dp.
 * Binding shows the select mark only on the row at selectedPosition and stores each row's position
 * as a tag on its image. A tap reads that tag back, records it as the selection and passes it to
 * the listener. setColors, setSelectedPosition and onClick do not notify the adapter, so the
 * caller must refresh the list.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.ColorSwatchViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * A single LayoutParams instance is shared by every inflated swatch view.
     */
    private final RelativeLayout.LayoutParams itemParams;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * -1 means no swatch is marked.
     */
    private int selectedPosition = -1;
    private ItemClickListener listener = null;
    private List<TextColorUtil.TextColor> colors = new ArrayList<>();

    public ColorSwatchAdapter(Fragment fragment, Context context) {
        this.context = context;
        int width = ScreenUtils2.getScreenWidth();
        // 一行12个色块
        int size = (width - (DensityUtils.dp2px(24.0F))) / 12;
        itemParams = new RelativeLayout.LayoutParams(size, size);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    public void setColors(List<TextColorUtil.TextColor> colors) {
        // The list is kept by reference and the adapter is not notified.
        this.colors = colors;
    }


    @Override
    public void onBindViewHolder(ColorSwatchViewHolder holder, int position) {
        // Without a context the drawable cannot be resolved, so the row is left as it was.
        if (context == null) return;
        if (position == selectedPosition) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        // The position is stored under the img_icon key so the shared onClick handler knows which
        // swatch was tapped.
        holder.image.setTag(R.id.img_icon, position);
        holder.image.setImageDrawable(ContextCompat.getDrawable(context, colors.get(position).drawable));
        holder.image.setOnClickListener(this);
    }

    @Override
    public ColorSwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_all_color_item, parent, false);
        ColorSwatchViewHolder pvh = new ColorSwatchViewHolder(v);
        v.setLayoutParams(itemParams);
        return pvh;
    }

    public void setSelectedPosition(int value) {
        selectedPosition = value;
    }


    @Override
    public void onClick(View view) {
        // The tag holds the position from the last bind, and this changes only the field; the mark
        // moves on the next rebind.
        selectedPosition = (int) view.getTag(R.id.img_icon);
        if (listener != null)
            listener.onItemClick(view, (int) view.getTag(R.id.img_icon));
    }

    public class ColorSwatchViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
        ImageView image;
        ImageView selectMark;

        public ColorSwatchViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_icon);
            selectMark = (ImageView) view.findViewById(R.id.iv_select);
        }

        @Override
        public void onItemSelected() {
            // Gray background while the holder is in its selected state, transparent again once
            // cleared.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

}

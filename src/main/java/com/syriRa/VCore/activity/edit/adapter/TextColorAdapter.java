/*
 * Shows text color swatches as round images and forwards taps to an ItemClickListener with the
 * tapped position. The owner supplies the colors with setColors and the highlighted position with
 * setSelectedPosition; neither method notifies the adapter, so the owner must trigger a redraw
 * afterwards. onBindViewHolder draws a pink border on the selected swatch and stores each swatch's
 * position as a tag for the shared onClick handler.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil.TextColor;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> implements View.OnClickListener {

    private final Context context;
    private final RelativeLayout.LayoutParams itemLayoutParams;
    private ItemClickListener colorClickListener = null;
    private List<TextColor> colors = new ArrayList<>();
    /**
     * -1 means no swatch has a border.
     */
    private int selectedPosition = -1;

    public TextColorAdapter(Fragment fragment, Context context) {
        this.context = context;
        // Square items one eighth of the screen width, so eight swatches fill the width; on a
        // 1080-pixel screen each is 135 pixels.
        int itemWidth = ScreenUtils2.getScreenWidth() / 8;
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    }

    public TextColorAdapter( Context context ) {
        this.context = context;
        int itemWidth = ScreenUtils2.getScreenWidth() / 8;
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Replaces the list by reference; the RecyclerView keeps showing the old items until the owner
     * notifies the adapter.
     */
    public void setColors(List<TextColor> colors) {
        this.colors = colors;
    }

    /**
     * Throws for a position outside the current list, as List.get does.
     */
    public TextColor getColor(int position){
        return colors.get( position );
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        // Binding does nothing when the adapter was built with a null context, leaving a recycled
        // view as it was.
        if (context == null)
            return;

        if (position == selectedPosition) {
            holder.colorView.setBorderWidth(4);
            holder.colorView.setBorderColor(ContextCompat.getColor(context, R.color.color_f50d86));
        } else {
            holder.colorView.setBorderWidth(0);
            holder.colorView.setBorderColor(ContextCompat.getColor(context, R.color.transparent));
        }

        // The position is stored under the img_icon id as tag key, and onClick reads the same key
        // to get it back.
        holder.colorView.setTag(R.id.img_icon, position);
        holder.colorView.setImageDrawable(ContextCompat.getDrawable(context, colors.get( position ).drawable));
        holder.colorView.setOnClickListener(this);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_color_item, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(view);
        view.setLayoutParams(itemLayoutParams);
        return viewHolder;
    }

    /**
     * Does not redraw; pair it with a notify call for the border to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        if (colorClickListener != null) {
            // Passes the tapped view and its position; the adapter does not change the selection
            // itself, so the listener decides.
            colorClickListener.onItemClick(v, (Integer) v.getTag(R.id.img_icon));
        }
    }

    public void setColorClickListener(ItemClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    /**
     * The selectable callbacks tint the whole item light gray or clear it, apart from the
     * selection border.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

        CircleImageView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (CircleImageView) itemView.findViewById(R.id.img_icon);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }
}

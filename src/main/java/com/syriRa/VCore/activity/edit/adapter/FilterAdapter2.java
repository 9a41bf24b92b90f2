/*
 * Lists a fixed set of filter presets as round icons with titles, highlights one, and reports a
 * tapped preset to a ResultListener. selectedPosition is the shared state: selectByType and taps
 * set it, and onBindViewHolder draws a pink border and pink title on the item at that position.
 * Each icon's tag holds its position so the single onClick handler can find the item. The context
 * passed in must be an Activity, since the constructor casts it to read the screen width.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.activity.edit.model.FilterItem;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.FilterViewHolder> implements View.OnClickListener {

    private final Context context;
    private final ResultListener listener;
    private final int screenWidth;
    /**
     * One LayoutParams instance, a quarter of the screen wide and 320 high, is built once and set
     * on every item view, so four items span the screen width.
     */
    private final RelativeLayout.LayoutParams itemLayoutParams;
    private List<FilterItem> filterItems;
    /**
     * Starts at 0, so the first preset is highlighted before any selection is made.
     */
    private int selectedPosition;

    public FilterAdapter2(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;

        initFilters();

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // For a 1080-pixel-wide screen each item is 270 pixels wide; the height of 320 is in
        // pixels, not dp.
        itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 4, 320);
    }

    private void initFilters() {
        filterItems = new ArrayList<>();
        // Type codes are 0 and then 2 to 10; no preset has type 1, so selectByType(1) leaves the
        // selection unchanged. Several presets reuse the same icon.
        filterItems.add(new FilterItem("原色", R.mipmap.icon_filter_yuanse, 0));
        filterItems.add(new FilterItem("黑白", R.mipmap.icon_filter_heibai, 2));
        filterItems.add(new FilterItem("浪漫", R.mipmap.icon_filter_jiaopian, 3));
        filterItems.add(new FilterItem("复古", R.mipmap.icon_filter_liunian, 4));
        filterItems.add(new FilterItem("怀旧", R.mipmap.icon_filter_youya, 5));
        filterItems.add(new FilterItem("肤色", R.mipmap.icon_filter_yuanse, 6));
        filterItems.add(new FilterItem("LOMO", R.mipmap.icon_filter_liunian, 7));
        filterItems.add(new FilterItem("胶片", R.mipmap.icon_filter_jiaopian, 8));
        filterItems.add(new FilterItem("Amaro", R.mipmap.icon_filter_youya, 9));
        filterItems.add(new FilterItem("Hudson", R.mipmap.icon_filter_yuanse, 10));
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        // Both branches set border and title color, because a recycled holder keeps the look of
        // the item it showed before.
        if (position == selectedPosition) {
            holder.imageView.setBorderWidth(4);
            holder.imageView.setBorderColor(ContextCompat.getColor(context, R.color.color_f50d86));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_f50d86));
        } else {
            holder.imageView.setBorderWidth(0);
            holder.imageView.setBorderColor(ContextCompat.getColor(context, R.color.transparent));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        FilterItem filterItem = filterItems.get(position);
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, filterItem.getIcon()));
        // The tag is rewritten on every bind, so after recycling it still holds the position this
        // view now shows.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.titleView.setText(filterItem.getTitle());
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blur_item, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        view.setLayoutParams(itemLayoutParams);
        return viewHolder;
    }

    /**
     * Selects the first preset whose type matches; with no match selectedPosition keeps its old
     * value, but the list is still redrawn.
     */
    public void selectByType(final int type) {
        for (int i = 0; i < filterItems.size(); i++) {
            if (type == filterItems.get(i).getType()) {
                selectedPosition = i;
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        selectedPosition = (Integer) v.getTag();
        // The listener is optional; without one a tap only moves the highlight.
        if (listener != null) {
            listener.onResult3(filterItems.get(selectedPosition));
        }
        notifyDataSetChanged();
    }

    /**
     * onItemClear and onItemSelected come from SelectableViewHolder and set a transparent or light
     * gray background on the whole item, separate from the border that marks the selection.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

        CircleImageView imageView;
        TextView titleView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.img_icon);
            titleView = (TextView) itemView.findViewById(R.id.img_title);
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

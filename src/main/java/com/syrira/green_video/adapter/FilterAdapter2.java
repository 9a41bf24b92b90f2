/*
 * Shows filters as a list, each with a circular icon and a title, and draws a border around the
 * icon at selectedIndex. Tapping a row moves the selection, reports the filter to the listener and
 * redraws all rows. Taps have no effect until a listener is set, because the selection changes
 * only inside the listener check.
 */
package com.syrira.green_video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.green_video.R;
import com.syrira.green_video.bean.GreenVideoFilterBean;
import com.syriRa.VCore.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表
 */
public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.FilterViewHolder> {


    /**
     * Starts empty, so the list shows no rows until setFilters supplies data; setFilters keeps the
     * caller's list rather than this one.
     */
    List<GreenVideoFilterBean> filters = new ArrayList<>();
    Context context;
    private FilterSelectListener listener;
    /**
     * Any index outside the list simply leaves every icon without a border.
     */
    private int selectedIndex;

    public FilterAdapter2(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;

    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.title.setText(filters.get(position).getTitleName());
        holder.icon.setImageResource(filters.get(position).getResId());
        if (position == selectedIndex) {
            holder.icon.setBorderWidth(4);
            holder.icon.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.icon.setBorderWidth(0);
            // A zero width with a transparent color clears the border, which matters because
            // recycled holders may still carry the selected style.
            holder.icon.setBorderColor(ContextCompat.getColor(context, R.color.transparent));

        }
        // The listener is rebound on every bind and captures that bind's position;
        // notifyDataSetChanged after each tap rebinds all rows, which keeps the captured positions
        // current.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The selection is stored before the callback, so the listener sees the new
                    // selectedIndex.
                    selectedIndex = position;
                    listener.onFilterSelected(position, filters.get(position));
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.green_video_shoot_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    /**
     * Replaces the whole list and redraws; selectedIndex is left as it was, even if it no longer
     * fits the new list.
     */
    public void setFilters(List<GreenVideoFilterBean> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView title;
        LinearLayout container;

        /**
         * Looks up the icon, title and clickable container once per holder so binding does not
         * search the view tree again.
         */
        public FilterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.green_video_filter_icon_img);
            title = itemView.findViewById(R.id.green_video_filter_title_tv);
            container = itemView.findViewById(R.id.green_video_filter_ll);
        }
    }

    public interface FilterSelectListener {

        void onFilterSelected(int index, GreenVideoFilterBean filter);
    }

}

/*
 * Binds each VideoLayoutInfo to a list tile that shows its album bitmap and a one-based order
 * number, and remembers the layout last tapped. A tap notifies the registered
 * OnLayoutSelectListener and then records the layout, which getSelectedLayout returns; until a tap
 * it defaults to the first item.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;

import java.util.ArrayList;
import java.util.List;

public class LayoutThumbAdapter extends RecyclerView.Adapter<LayoutThumbAdapter.ThumbViewHolder> {

    private final Context context;
    private final List<VideoLayoutInfo> layouts;
    private OnLayoutSelectListener listener;
    private VideoLayoutInfo selectedLayout;

    public LayoutThumbAdapter(Context context, ArrayList<VideoLayoutInfo> layouts) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up once the adapter
        // is notified.
        this.layouts = layouts;
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    public VideoLayoutInfo getSelectedLayout() {
        // Until a tile is tapped the first layout counts as selected; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        if (selectedLayout == null) {
            selectedLayout = layouts.get(0);
        }
        return selectedLayout;
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder viewHolder, int i) {
        final VideoLayoutInfo layout = layouts.get(i);
        viewHolder.thumbImage.setImageBitmap(layout.getBitmapAlbum());
        // getIndex is zero-based, so index 0 shows as "1".
        viewHolder.orderText.setText(String.valueOf(layout.getIndex() + 1));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnLayoutSelectListener must be called before any tap. The listener runs
                // before selectedLayout changes, so getSelectedLayout called inside the callback
                // still returns the previous layout.
                listener.onLayoutSelected(layout);
                selectedLayout = layout;
            }
        });
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.thumb_list_item, viewGroup, false);
        return new ThumbViewHolder(view);
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView orderText;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb);
            orderText = (TextView) itemView.findViewById(R.id.tv_order);
        }
    }

    public void setOnLayoutSelectListener(OnLayoutSelectListener listener) {
        this.listener = listener;
    }

    public interface OnLayoutSelectListener {
        void onLayoutSelected(VideoLayoutInfo layout);
    }
}

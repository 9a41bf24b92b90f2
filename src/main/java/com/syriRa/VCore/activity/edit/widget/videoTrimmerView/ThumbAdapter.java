/*
 * Shows video thumbnails in a RecyclerView whose item count can differ from the number of stored
 * bitmaps. setScaleAndCount sets how many items show, and scale maps each position to a bitmap
 * index, clamped to the last bitmap. addBitmap appends a frame and resets the count to the list
 * size. Each item's width is the timeline width divided by thumbCount.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter {

    private final List<Bitmap> bitmaps = new ArrayList<>();

    private final LayoutInflater inflater;
    private float scale = 1f;
    /**
     * Item count reported to RecyclerView; once setScaleAndCount runs it no longer tracks
     * bitmaps.size().
     */
    private int visibleCount = 0;

    @Override
    public int getItemCount() {
        return visibleCount;
    }

    public ThumbAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
        visibleCount = bitmaps.size();
        notifyDataSetChanged();
    }

    /**
     * Recycles each stored bitmap and empties the list; visibleCount keeps its value.
     */
    public void clearBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
        Log.d("CutVideo", "clearBitmaps");
    }

    public void setScaleAndCount(float scale, int count) {
        this.scale = scale;
        this.visibleCount = count;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position is scaled to a bitmap index: with scale 2, position 3 shows bitmap 6. An index
        // past the end shows the last bitmap, and an empty list leaves the view unbound.
        int index = (int) (position * scale);
        if (index > bitmaps.size() - 1)
            index = bitmaps.size() - 1;
        if (index < 0)
            return;
        if (bitmaps.get(index) != null)
            ((ThumbViewHolder) holder).thumbView.setImageBitmap(bitmaps.get(index));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    final private class ThumbViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
            // Width is the timeline width over thumbCount, rounded up: 1010 / 8 = 126.25 gives
            // 127. The cast requires the thumb's parent in the item layout to be a LinearLayout.
            linearLayoutParams.width = (int) Math.ceil(1f * TrimmerUtils.timelineWidth / TrimmerUtils.thumbCount);
            thumbView.setLayoutParams(linearLayoutParams);
        }

    }
}

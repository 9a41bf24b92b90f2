/*
 * Supplies video thumbnails to the cover seek layout, sizing each item view to its bitmap's pixel
 * size and reporting a total width for the strip.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.VideoCoverSeekLayout;

import java.util.List;

public class ThumbnailAdapter extends VideoCoverSeekLayout.SeekAdapter<Bitmap> {

    /**
     * Width of the most recently bound thumbnail; 0 until bindItem has run.
     */
    private int itemWidth;

    public ThumbnailAdapter(Context context, int layoutId, List<Bitmap> thumbList, int displayThumbs) {
        super(context, layoutId, thumbList, displayThumbs);
    }

    @Override
    public int getTotalWidth() {
        // Last bound width times item count, so 10 items of 60 px give 600; this equals the real
        // strip width only when all thumbnails share one width.
        return itemWidth * getItemCount();
    }

    @Override
    public void bindItem(VideoCoverSeekLayout.ItemViewHolder holder, int pos, Bitmap thumbImage) {
        ImageView imageView = holder.itemView.findViewById(R.id.iv_item_cover_thumb);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = thumbImage.getWidth();
        layoutParams.height = thumbImage.getHeight();
        imageView.setLayoutParams(layoutParams);
        // 设置缩略图
        imageView.setImageBitmap(thumbImage);
        // Recorded after every bind, so getTotalWidth follows whichever thumbnail was bound last.
        itemWidth = layoutParams.width;
    }
}

/*
 * Lists caption bubble styles with covers loaded by Glide and shows the lock view only on the
 * selected position.
 */
package com.brareto.animation_video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseFontBubble;

public class BubbleAdapter extends BaseQuickAdapter<ResponseFontBubble, BaseViewHolder> {


    /**
     * Starts at 0, so the first row is treated as selected until something else is set.
     */
    private int selectedPosition;

    public BubbleAdapter() {
        super(R.layout.anim_video_item_asset_caption_bubble);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseFontBubble item) {

        ImageView cover = (ImageView) helper.getView(R.id.cover);
        helper.setVisible(R.id.lock, helper.getAdapterPosition() == selectedPosition);
        // A null item shows a bundled image instead of a loaded cover.
        if (item == null) {
            cover.setImageResource(R.mipmap.anim_video_ic_color_transport2);
        } else {
            Glide.with(getContext())
                    .load(item.coverUrl)
                    .into(cover);
        }
    }


    public void selectBubbleById(String bubbleId) {
        // Searches from index 1, so position 0 never matches; the first matching bubbleId wins,
        // and with no match the selection stays as it was.
        for (int i = 1, size = getItemCount(); i < size; i++) {
            ResponseFontBubble item = getItem(i);
            if (item != null && TextUtils.equals(bubbleId, item.bubbleId)) {
                setSelected(i);
                break;
            }
        }
    }

    public void setSelected(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }
}

/*
 * Shows background previews loaded by Glide from each item's preImage and draws a 2 dp border
 * around the last clicked row.
 */
package com.brareto.animation_video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.brareto.animation_video.R;
import com.brareto.utils_standard.util.DensityUtil;

public class BackgroundAdapter extends DiffListAdapter<BackgroundItem, BaseViewHolder> {


    /**
     * -1 matches no adapter position, so no border appears until a row is clicked.
     */
    private int selectedPosition = -1;

    private static final int borderWidth = DensityUtil.dp2px(2.0F);

    public BackgroundAdapter(BackgroundSelectListener listener) {
        super(R.layout.anim_video_item_bg);
        // The listener gets the clicked item first; then the position is stored and every row is
        // rebound, which clears the previous border.
        setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onBackgroundSelected(getItem(position));
            }
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BackgroundItem item) {
        // This local borderWidth shadows the static one: the selected row gets the static pixel
        // width and every other row gets 0.
        int borderWidth = helper.getAdapterPosition() == selectedPosition ? BackgroundAdapter.borderWidth : 0;
        ((RoundRectView) helper.getView(R.id.imageGroup)).setBorderWidthPx(borderWidth);
        Glide.with(getContext())
                .load(item.preImage)
                .into((ImageView) helper.getView(R.id.image));
    }


    public interface BackgroundSelectListener {
        void onBackgroundSelected(BackgroundItem item);
    }

}

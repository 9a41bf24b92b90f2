/*
 * Lists filters by name and cover image and highlights one row. Position 0 always shows a fixed
 * label and icon, whatever its data holds. The highlighted index can be set directly or found from
 * a filter id.
 */
package com.brareto.animation_video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseFilterInfo;

public class FxAdapter extends BaseQuickAdapter<ResponseFilterInfo, BaseViewHolder> {
    /**
     * Starts at 0, so the fixed first entry is highlighted until another filter is chosen.
     */
    private int selectedPosition = 0;

    public FxAdapter() {
        super(R.layout.anim_video_item_fx);
    }


    @Override
    protected void convert(BaseViewHolder holder, ResponseFilterInfo item) {
        // the first entry stands for the original, unfiltered clip
        if (holder.getAdapterPosition() == 0) {
            holder.setText(R.id.nameAsset, "原片").setImageResource(R.id.imageAsset, R.mipmap.anim_video_no);
        } else {
            holder.setText(R.id.nameAsset, item.name);
            Glide.with(getContext()).load(item.coverUrl).into((ImageView)holder.getView(R.id.imageAsset));
        }
        holder.setVisible(R.id.assetShadow, selectedPosition == holder.getAdapterPosition());
    }

    /**
     * Selects the first non-null item whose filterId equals the argument; TextUtils.equals treats
     * two nulls as equal. An id with no match leaves the selection as it was.
     */
    public void selectFilter(String filterId) {
        for (int i = 0; i < getData().size();++i) {
            ResponseFilterInfo item = getData().get(i);
            if (item != null && TextUtils.equals(item.filterId, filterId)) {
                setCurrentPosition(i);
                break;
            }
        }
    }

    public void setCurrentPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}

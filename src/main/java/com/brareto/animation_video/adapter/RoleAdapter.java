/*
 * Lists characters from a paged list, loads each image with Glide, and shows a stroke on the last
 * clicked row and a VIP badge on paid roles.
 */
package com.brareto.animation_video.adapter;

import android.widget.ImageView;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.ItemRole;
import com.brareto.animation_video.model.PayMode;

public class RoleAdapter extends DiffListAdapter<ItemRole, BaseViewHolder> {


    private int selectedPosition = -1;

    @Override
    protected AsyncPagedListDiffer<ItemRole> createDiffer() {
        return new AsyncPagedListDiffer<>(new NotifyingListUpdateCallback(this), new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<ItemRole>() {
            @Override
            public boolean areItemsTheSame(ItemRole oldItem, ItemRole newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(ItemRole oldItem, ItemRole newItem) {
                return false;
            }
        }).build());
    }

    public RoleAdapter(RoleSelectListener listener) {
        super(R.layout.anim_video_item_role);
        // The listener receives the item from the differ before the selection moves; then all rows
        // are rebound so the previous stroke disappears.
        setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onRoleSelected(getItem(position));
            }
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, ItemRole item) {
        Glide.with(getContext())
                .load(item.image)
                .into((ImageView) holder.getView(R.id.image));
        // needVip is visible only when the item is paid and PayMode reports that paid motion is
        // required.
        holder.setText(R.id.title, item.name)
                .setVisible(R.id.selectStroke, selectedPosition == holder.getAdapterPosition())
                .setVisible(R.id.needVip, item.needPay && PayMode.getInstance().needPayMotion());
    }

    public interface RoleSelectListener {
        void onRoleSelected(ItemRole role);
    }
}

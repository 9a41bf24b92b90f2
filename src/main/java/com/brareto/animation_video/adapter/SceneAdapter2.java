/*
 * Shows scene preview images in a single-choice list built on DiffListAdapter. A tap stores the
 * position and redraws every row, so only that row shows its selection stroke. Callers read the
 * choice back through getSelectedPosition.
 */
package com.brareto.animation_video.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseScene;

public class SceneAdapter2 extends DiffListAdapter<ResponseScene, BaseViewHolder> {

    /**
     * The first scene counts as chosen before any tap, so getSelectedPosition returns 0 on an
     * untouched list.
     */
    private int selectedPosition = 0;

    public SceneAdapter2() {
        super(R.layout.anim_video_item_init_property_scene);
        setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ResponseScene item) {
        holder.setVisible(R.id.selectStroke, selectedPosition == holder.getAdapterPosition());
        Glide.with(getContext()).load(item.pre_img).into((ImageView) holder.getView(R.id.image));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}

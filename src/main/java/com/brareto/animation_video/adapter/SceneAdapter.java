/*
 * Shows scene previews from a paged list, loading pre_img with Glide, with a selection stroke on
 * the row that matches selectedPosition.
 */
package com.brareto.animation_video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseScene;

public class SceneAdapter extends DiffListAdapter<ResponseScene, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so the stroke stays hidden while it keeps this value.
     */
    private int selectedPosition = -1;

    public SceneAdapter() {
        super(R.layout.anim_video_item_scene);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseScene sticker) {
        helper.setVisible(R.id.selectStroke, selectedPosition == helper.getAdapterPosition());
        Glide.with(getContext())
                .load(sticker.pre_img)
                .into((ImageView) helper.getView(R.id.image));
    }

}

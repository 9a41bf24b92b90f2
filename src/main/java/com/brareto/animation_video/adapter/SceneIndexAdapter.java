/*
 * Lists scene index tabs with a title and a background loaded by Glide, highlights the selected
 * tab, and tells a listener whether a click chose a new tab or repeated the current one.
 */
package com.brareto.animation_video.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.SceneIndex;

import java.util.List;

public class SceneIndexAdapter extends BaseQuickAdapter<SceneIndex, BaseViewHolder> {

    /**
     * Defaults to 0, so the first tab starts highlighted and a first click on it counts as a
     * reselect.
     */
    private int selectedPosition;


    public SceneIndexAdapter(SceneIndexListener listener) {
        super(R.layout.anim_video_item_scene_index);
        setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                // Compares with the old position before it is overwritten; the reselect callback
                // also receives the clicked view.
                if (selectedPosition != position) {
                    listener.onItemSelected(position);
                } else {
                    listener.onItemReselected(position, view);
                }
            }
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneIndex sceneIndex) {
        helper.setText(R.id.text, sceneIndex.title)
                .setVisible(R.id.selectRect, selectedPosition == helper.getAdapterPosition());
        Glide.with(getContext()).load(sceneIndex.bgPath).into((ImageView) helper.getView(R.id.bg));
    }


    public interface SceneIndexListener {
        void onItemSelected(int position);

        void onItemReselected(int position, View itemView);

    }


    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Moves the highlight without calling the listener.
     */
    public void setSelectedPosition(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Payloads are dropped and the full bind always runs, so a partial update rebinds the
        // whole row.
        super.onBindViewHolder(holder, position);
    }
}

/*
 * Lists layers with a thumbnail, an eye toggle for visibility and a highlighted current row, and
 * passes user actions to the dialog's listener. Tapping a row reports that layer's id as selected.
 * Tapping the eye flips the visible flag on the held LayerLevel item itself and reports the new
 * state, so the icon drawn and the value sent always agree.
 */
package com.brareto.animation_video.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.dialog.LayerLevelDialog;
import com.brareto.animation_video.model.LayerLevel;

public class LayerLevelAdapter extends BaseQuickAdapter<LayerLevel, BaseViewHolder> {

    private int selectedPosition = -1;

    public LayerLevelAdapter(LayerLevelDialog.LayerLevelListener listener) {
        super(R.layout.anim_video_item_layer_level);
        setOnItemClickListener((adapter, view, position) -> {
            onItemClick(listener, adapter, view, position);
        });
        // Child clicks reach the adapter only for registered view ids, so without this line the
        // eye icon would never call onChildClick.
        addChildClickViewIds(R.id.visibleFlag);
        setOnItemChildClickListener((adapter, view, position) -> {
            onChildClick(listener, adapter, view, position);
        });
    }

    private void onItemClick(LayerLevelDialog.LayerLevelListener listener, BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        // The listener is called here with no null check, so a listener must be supplied before
        // rows can be tapped.
        listener.onItemSelected(getItem(position).id);
        notifyDataSetChanged();
    }

    private void onChildClick(LayerLevelDialog.LayerLevelListener listener, BaseQuickAdapter adapter, View view, int position) {
        LayerLevel item = getItem(position);
        item.visible = !item.visible;
        if (listener != null) {
            listener.onVisibilityChanged(item.id, item.visible);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, LayerLevel item) {
        int visibleFlagId = item.visible ? R.mipmap.anim_video_eye_open : R.mipmap.anim_video_eye_close;
        ((ImageView) holder.getView(R.id.visibleFlag)).setImageResource(visibleFlagId);
        Glide.with(getContext()).load(item.imagePath).into((ImageView) holder.getView(R.id.image));
        String color = selectedPosition == holder.getAdapterPosition() ? "#272B31" : "#1B1C1E";
        holder.setBackgroundColor(R.id.root, Color.parseColor(color));
        // The drag grip is hidden for layers marked fix.
        holder.setVisible(R.id.seekBarGrip, !item.fix);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Unlike a tap, this does not refresh the list, so the new highlight shows only after the next
     * notify.
     */
    public void setSelectPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}

/*
 * Shows ChatVideoPromptBean items as rows with a title and an image, and highlights one row chosen
 * by index. The caller sets that index through setSelectedPosition, and convert compares each
 * bound row's adapter position with it to pick the highlighted or the plain style.
 */
package com.syriRa.VCore.activity.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ChatVideoPromptBean;
import com.syrira.common.utils.util.ObjectUtils;

public class SoundingAdapter extends BaseQuickAdapter<ChatVideoPromptBean, BaseViewHolder> {
    public SoundingAdapter() {
        super(R.layout.item_sounding);
    }

    /**
     * -1 matches no adapter position, so no row is highlighted until an index is set.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder holder, ChatVideoPromptBean bean) {
        holder.setText(R.id.item_name, bean.getTitle());
        // A non-empty preview image wins; otherwise the bean's drawable icon is loaded into the
        // same image view.
        if (ObjectUtils.isNotEmpty(bean.getPreImg())) {
            Glide.with(getContext()).load(bean.getPreImg()).into((ImageView) holder.getView(R.id.item_img));
        } else {
            Glide.with(getContext()).load(bean.getDrawableIcon()).into((ImageView) holder.getView(R.id.item_img));
        }
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.setBackgroundResource(R.id.rl_layout, R.drawable.bg_beep_stroker);
            holder.setTextColor(R.id.item_name, ContextCompat.getColor(getContext(), R.color.color_f50d86));
        } else {
            holder.setBackgroundColor(R.id.rl_layout, Color.parseColor("#24272A"));
            holder.setTextColor(R.id.item_name, ContextCompat.getColor(getContext(), R.color.white));
        }
    }


    /**
     * Stores the index only; a row changes style the next time convert runs for it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

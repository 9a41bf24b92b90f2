/*
 * Shows a row of color swatches and highlights one of them. Colors arrive as ints or as color
 * strings that are parsed into ints. The selection is a list index, and each bind compares it with
 * the row's adapter position.
 */
package com.brareto.animation_video.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.widget.RoundColorView;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter2 extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * -1 highlights no swatch, because no adapter position ever equals it.
     */
    private int selectedPosition = -1;

    public ColorAdapter2() {
        super(R.layout.anim_video_timeline_item_color);
    }

    public void setCurrentPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setNewDataFromString(List<String> data) {
        List<Integer> newList = new ArrayList<>();
        if (data != null) {
            for (String item : data) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // which stops the whole list update.
                newList.add(Color.parseColor(item));
            }
        }
        setList(newList);
    }

    /**
     * Scans the list in order and selects the first match. If nothing matches, the old selection
     * stays and the list is not refreshed.
     */
    public void setSelectColor(int color) {
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            ColorBean tempBean = new ColorBean(getData().get(i));
            ColorBean originBean = new ColorBean(color);

            // compare with the target's alpha applied to the list color
            tempBean.a = originBean.a;
            if (tempBean.getIntColor() == color) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // Passing 0 removes the placeholder icon from a recycled view that earlier showed the
        // transparent entry.
        holder.getView(R.id.captionColor).setBackgroundResource(item == Color.TRANSPARENT ? R.mipmap.anim_video_no : 0);
        ((RoundColorView) holder.getView(R.id.captionColor)).setColor(item == Color.TRANSPARENT ? Color.TRANSPARENT : item);
        holder.setVisible(R.id.selectedItem, selectedPosition == holder.getAdapterPosition());
    }
}

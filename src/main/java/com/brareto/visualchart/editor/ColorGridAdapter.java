/*
 * Shows a grid of color swatches parsed from strings and marks one as selected. The first mark
 * comes from matching initSelectedColor while parsing. Later marks come from taps, which also
 * report the tapped color through ColorPickListener.
 */
package com.brareto.visualchart.editor;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.visualchart.R;
import com.brareto.visualchart.view.RoundColorView;

import java.util.ArrayList;
import java.util.List;

public class ColorGridAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * -1 means no swatch is marked.
     */
    private int selectedIndex = -1;
    private int selectedColor;

    public ColorGridAdapter(int initSelectedColor, final ColorPickListener listener) {
        super(R.layout.visual_chart_item_color);
        this.selectedColor = initSelectedColor;
        setOnItemClickListener((adapter, view, position) -> onItemClicked(listener, adapter, view, position));
    }

    private void onItemClicked(ColorPickListener listener, BaseQuickAdapter adapter, View view, int position) {
        selectedIndex = position;
        listener.onColorSelected(getItem(position));
        notifyDataSetChanged();
    }

    public void setNewDataFromString(List<String> data) {
        List<Integer> colors = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // which aborts the whole update.
                int color = Color.parseColor(data.get(i));
                // When several strings parse to selectedColor, the last one wins. With no match,
                // an index set earlier is kept.
                if (color == selectedColor) {
                    selectedIndex = i;
                }
                colors.add(color);
            }
        }
        setNewData(colors);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        RoundColorView color = helper.getView(R.id.captionColor);
        color.setColor(item == 0 ? Color.TRANSPARENT : item);
        helper.setVisible(R.id.selectedItem, selectedIndex == helper.getAdapterPosition());
    }
}

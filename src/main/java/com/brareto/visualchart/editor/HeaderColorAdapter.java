/*
 * Lists a fixed set of swatches for header colors, reports taps through ColorPickListener, and
 * draws a border on the swatch at selectedIndex.
 */
package com.brareto.visualchart.editor;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.visualchart.R;
import com.brareto.visualchart.utils.TextColorUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Swatches come from TextColorUtil2.getGridColorValues. A click only reports the color; the border
 * moves only through selectColor.
 */
public class HeaderColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts at 0, so the first swatch is bordered until selectColor finds a match.
     */
    private int selectedIndex;

    public HeaderColorAdapter(final ColorPickListener listener) {
        super(R.layout.visual_chart_item_header_color);
        List<Integer> data = new ArrayList<>();
        for (String color : TextColorUtil2.getGridColorValues()) {
            data.add(Color.parseColor(color));
        }
        setNewData(data);
        setOnItemClickListener((adapter, view, position) -> onItemClicked(listener, adapter, view, position));
    }

    private void onItemClicked(ColorPickListener listener, BaseQuickAdapter adapter, View view, int position) {
        listener.onColorSelected(getItem(position));
    }

    public void selectColor(final int color) {
        for (int i = 0; i < getData().size(); i++) {
            // The Integer from getData is unboxed, so this compares color values, not references.
            // The first match ends the loop, and no match leaves the border where it was.
            if (color == getData().get(i)) {
                selectedIndex = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.itemView.setBackgroundColor(item);
        helper.setVisible(R.id.border, selectedIndex == helper.getAdapterPosition());
    }
}

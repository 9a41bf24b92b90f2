/*
 * Lists chart data points, each with a name, an integer value and a color swatch. Tapping the name
 * or the value opens an InputDialog. Confirmed input is written into the item, reported with its
 * row position through ItemChangeListener, and followed by a full redraw. Cancelling changes
 * nothing.
 */
package com.brareto.visualchart.editor;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.visualchart.R;
import com.brareto.visualchart.dialog.InputDialog;
import com.brareto.visualchart.dialog.InputListener;
import com.brareto.visualchart.dialog.ItemChangeListener;
import com.brareto.visualchart.model.ChartDataPoint;

public class ValueBarAdapter extends BaseQuickAdapter<ChartDataPoint, BaseViewHolder> {
    private ItemChangeListener listener;

    public ValueBarAdapter(ItemChangeListener listener) {
        super(R.layout.visual_chart_item_bar_value);
        this.listener = listener;
    }

    private void showNameInput(ChartDataPoint item, BaseViewHolder helper, View v) {
        InputDialog dialog = InputDialog.create(1, new InputListener() {
            @Override
            public void onInput(String text) {
                item.label = text;
                // The layout position is read when the dialog returns, not when it opened.
                listener.onItemChanged(helper.getLayoutPosition(), item.label, item.value);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
        // getContext must be an AppCompatActivity here, or the cast throws ClassCastException.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "input");
    }

    private void showValueInput(ChartDataPoint item, BaseViewHolder helper, View v) {
        InputDialog dialog = InputDialog.create(2, new InputListener() {
            @Override
            public void onInput(String text) {
                try {
                    // Text that is not a base-10 int is stored as 0, such as "12a" or
                    // "3000000000", which overflows. "-5" stays -5.
                    item.value = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    item.value = 0;
                }
                listener.onItemChanged(helper.getLayoutPosition(), item.label, item.value);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "input");
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ChartDataPoint item) {
        helper.setText(R.id.name, item.label).setText(R.id.value, Integer.toString(item.value));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(item.color);
        // Radii are x,y pairs in pixels for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the left corners are rounded, by 8 px.
        shape.setCornerRadii(new float[]{8f, 8f, 0f, 0f,
                0f, 0f, 8f, 8f});
        helper.getView(R.id.color).setBackground(shape);
        helper.getView(R.id.nameLayout).setOnClickListener(v -> showNameInput(item, helper, v));
        helper.getView(R.id.value).setOnClickListener(v -> showValueInput(item, helper, v));
    }
}

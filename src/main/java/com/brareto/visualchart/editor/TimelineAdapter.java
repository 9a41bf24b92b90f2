/*
 * Lists timeline entries as text, highlights the selected one and shows a delete button on it.
 * Selection changes and removals are reported through TimelineListener.
 */
package com.brareto.visualchart.editor;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.visualchart.R;

public class TimelineAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private TimelineListener listener;
    /**
     * Starts at 0, so the first entry is selected before any tap.
     */
    private int selectedIndex;

    public TimelineAdapter(final TimelineListener listener) {
        super(R.layout.visual_chart_item_timeline);
        this.listener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping the entry that is already selected does nothing.
                if (selectedIndex != position) {
                    listener.onItemSelected(selectedIndex = position, TimelineAdapter.this);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void onDeleteClicked(BaseViewHolder helper, View view) {
        remove(helper.getAdapterPosition());
        // Clamps to the new last index. With three entries and index 2 selected, a delete leaves
        // two entries and the selection becomes 1.
        selectedIndex = Math.min(getData().size() - 1, selectedIndex);
        listener.onItemRemoved(helper.getLayoutPosition(), selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
        helper.getView(R.id.text).setSelected(selectedIndex == helper.getAdapterPosition());
        // The delete button shows only on the selected row and only while more than one entry
        // exists, so the list cannot be emptied from here.
        helper.setVisible(R.id.delete, selectedIndex == helper.getAdapterPosition() && getData().size() > 1);
        helper.getView(R.id.delete).setOnClickListener(v -> onDeleteClicked(helper, v));
    }
}

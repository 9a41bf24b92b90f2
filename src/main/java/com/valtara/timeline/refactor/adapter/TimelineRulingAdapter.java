/*
 * Shows a horizontal ruler of time labels, one label for every two time steps, where the label at
 * selectPosition is drawn white and all others gray. The highlight is set in two places that must
 * agree: convert colors rows as they bind, and changeSelectPosition recolors the old and new rows
 * in place without rebinding. Every cell except the last is fixed at itemWidth.
 */
package com.valtara.timeline.refactor.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineRulingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first label is white before any selection call.
     */
    private int selectPosition;
    private int itemWidth;

    public TimelineRulingAdapter(int itemWidth) {
        super(R.layout.timeline_item_ruling);
        this.itemWidth = itemWidth;
    }

    /**
     * Returns early when the position is unchanged. A row that is off screen gives a null view and
     * is skipped here; convert gives it the right color when it is bound again.
     */
    public void changeSelectPosition(RecyclerView recyclerView, int position) {
        if (selectPosition == position) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            // With no layout manager there are no views to recolor, so only the state is stored
            // for later binds.
            selectPosition = position;
            return;
        }

        View lastView = layoutManager.findViewByPosition(selectPosition);
        if (lastView != null) {
            TextView textView = lastView.findViewById(R.id.text);
            textView.setTextColor(getContext().getResources().getColor(R.color.gray));
        }

        View currentView = layoutManager.findViewByPosition(position);
        if (currentView != null) {
            TextView textView = currentView.findViewById(R.id.text);
            textView.setTextColor(Color.WHITE);
        }

        selectPosition = position;
    }

    public void setTimeLength(int width) {
        List<String> strings = new ArrayList<>();
        // Label i is formatted from i * 2,000,000. For example, width 5 gives i = 0, 1, 2, that is
        // 0, 2,000,000 and 4,000,000.
        for (int i = 0; i < (width / 2) + 1; i++) {
            strings.add(TimeUtils.formatTime(i * 2 * 1000000L));
        }
        setNewData(strings);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item)
                .setTextColor(R.id.text, selectPosition == helper.getAdapterPosition() ? Color.WHITE :
                        getContext().getResources().getColor(R.color.gray));
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the final label is sized to its text
        // instead of being cut to itemWidth.
        if (helper.getAdapterPosition() != getItemCount() - 1) {
            layoutParams.width = itemWidth;
        } else {
            layoutParams.width = -2;
        }
        helper.itemView.setLayoutParams(layoutParams);
    }
}

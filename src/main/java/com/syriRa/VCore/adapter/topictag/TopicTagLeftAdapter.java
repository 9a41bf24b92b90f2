/*
 * Left-hand tag adapter that keeps one item marked selected and redraws only the rows whose mark
 * changed.
 */
package com.syriRa.VCore.adapter.topictag;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.NewTopicTagListBean;

public class TopicTagLeftAdapter extends BaseListAdapter<NewTopicTagListBean> {

    //选中的位置
    private int selectedPosition;

    @Override
    public BaseViewHolder2<NewTopicTagListBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicTagLeftViewHolder viewHolder = new TopicTagLeftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_search_sort_left, parent, false), this);
        return viewHolder;
    }

    public void setSelectedPosition(int position) {
        //取消选中
        items.get(selectedPosition).setSelected(false);
        notifyItemChanged(selectedPosition);
        //选中
        items.get(position).setSelected(true);
        notifyItemChanged(position);

        // Stored last so the next call can find and clear this item.
        selectedPosition = position;
    }
}

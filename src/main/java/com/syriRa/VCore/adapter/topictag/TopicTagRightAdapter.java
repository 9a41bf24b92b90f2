/*
 * Right-hand adapter that mixes section title rows and small tag rows in one list, choosing the
 * layout and holder from each item's view type.
 */
package com.syriRa.VCore.adapter.topictag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.NewTopicTagListBean;

public class TopicTagRightAdapter extends BaseListAdapter<NewTopicTagListBean> {

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item, so each item decides which holder
        // onCreateViewHolder builds for it.
        return items.get(position).getViewType();
    }

    @Override
    public BaseViewHolder2<NewTopicTagListBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2<NewTopicTagListBean> viewHolder;
        // Only type 0 gets the title layout; every other value, including unknown ones, falls to
        // the small tag layout.
        switch (viewType) {
            case 0: // 大标题
                View bigView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_item_right_big_sort, parent, false);
                // If the final item has type 0 its row becomes the tall footer; a small holder
                // ignores the last-row flag.
                viewHolder = new TopicTagBigViewHolder(bigView, this);
                break;
            default: // 小标签
                View smallView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_item_right_small_sort, parent, false);
                viewHolder = new TopicTagSmallViewHolder(smallView, this);
                break;
        }
        return viewHolder;
    }
}

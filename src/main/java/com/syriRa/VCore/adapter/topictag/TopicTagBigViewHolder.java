/*
 * Holder for a section title row in the right-hand list; when it is the list's last row it shows a
 * tall empty footer instead of the title.
 */
package com.syriRa.VCore.adapter.topictag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.NewTopicTagListBean;
import com.syrira.common.utils.util.ScreenUtils2;

public class TopicTagBigViewHolder extends BaseViewHolder2<NewTopicTagListBean> {
    private final View footView;
    private final TextView titleText;

    public TopicTagBigViewHolder(View customView, BaseListAdapter<NewTopicTagListBean> adapter) {
        super(customView, adapter);
        titleText = customView.findViewById(R.id.tv_title);
        footView = customView.findViewById(R.id.view_foot);
    }


    @Override
    protected void bindData(NewTopicTagListBean data, boolean next) {
        // Footer and title swap visibility on each bind because a recycled holder may have been
        // the last row before.
        footView.setVisibility(next ? View.VISIBLE : View.GONE);
        titleText.setVisibility(next ? View.GONE : View.VISIBLE);
        titleText.setText(data.getName());
        if (next) {
            ViewGroup.LayoutParams layoutParams = footView.getLayoutParams();
            // The footer is made 250 less than the screen height, for example 1750 on a screen
            // 2000 high.
            layoutParams.height = ScreenUtils2.getScreenHeight() - 250;
            footView.setLayoutParams(layoutParams);
        }
    }
}

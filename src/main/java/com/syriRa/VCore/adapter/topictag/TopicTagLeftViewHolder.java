/*
 * Holder for a left-hand tag row that shows the name and marks the selected item with an indicator
 * line, a highlight color and larger text.
 */
package com.syriRa.VCore.adapter.topictag;

import android.view.View;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.NewTopicTagListBean;

public class TopicTagLeftViewHolder extends BaseViewHolder2<NewTopicTagListBean> {
    private final TextView nameText;
    private final View lineView;

    public TopicTagLeftViewHolder(View customView, BaseListAdapter<NewTopicTagListBean> adapter) {
        super(customView, adapter);
        nameText = customView.findViewById(R.id.tv_left);
        lineView = customView.findViewById(R.id.view);

    }

    @Override
    protected void bindData(NewTopicTagListBean data, boolean next) {
        nameText.setText(data.getName());
        // Both branches set all three properties, since a recycled holder may still carry the
        // other state.
        if (data.isSelected()) {
            lineView.setVisibility(View.VISIBLE);
            nameText.setTextColor(getContext().getResources().getColor(R.color.color_f50d86));
            // setTextSize with one argument uses scaled pixels, so selected names are 18sp against
            // 16sp otherwise.
            nameText.setTextSize(18);
        } else {
            lineView.setVisibility(View.GONE);
            nameText.setTextColor(getContext().getResources().getColor(R.color.white));
            nameText.setTextSize(16);
        }
    }
}

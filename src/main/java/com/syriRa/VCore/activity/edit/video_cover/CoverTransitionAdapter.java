/*
 * Binds transition entries to list rows. Each row shows a thumbnail and a name, and only the
 * selected entry gets a highlight background. An id of -1 marks the "none" entry, which gets a
 * fixed icon and label. Transition type 0 loads a bundled image resource, and any other type loads
 * a cover URL. setSelectedTransitionId stores the selection and redraws every row.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class CoverTransitionAdapter extends BaseQuickAdapter<CoverTransitions, BaseViewHolder> implements LoadMoreModule {
    /**
     * Transition id to highlight. While it is null or empty, the -1 entry is highlighted instead,
     * and no other row can match because the equals checks need a non-null id.
     */
    private String selectedTransitionId;

    public CoverTransitionAdapter(int layoutResId, List<CoverTransitions> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoverTransitions resTemplate) {
        ImageView view = helper.getView(R.id.iv_item_video_cover_transition);
        TextView nameView = helper.getView(R.id.tv_item_video_cover_transition);
        if (-1 == resTemplate.getId()) {
            helper.setImageResource(R.id.iv_item_video_cover_transition, R.drawable.no_transitions);
            nameView.setText("无");
            // Both branches set the background because rows are reused. Without the reset to 0, a
            // reused row would keep an earlier highlight.
            if (TextUtils.isEmpty(selectedTransitionId)) {
                helper.setBackgroundResource(R.id.ll_item_video_cover_transition, R.drawable.cover_transitions_click);

            } else {
                helper.setBackgroundResource(R.id.ll_item_video_cover_transition, 0);

            }
            return;
        }
        if (resTemplate.getTransitionsType() == 0) {
            ImageLoader.loadResourceImage(view.getContext(), resTemplate.getCoverId(), view);
            nameView.setText(resTemplate.getName());
            if (selectedTransitionId != null && selectedTransitionId.equals(resTemplate.getTransitionId())) {
                helper.setBackgroundResource(R.id.ll_item_video_cover_transition, R.drawable.cover_transitions_click);

            } else {
                helper.setBackgroundResource(R.id.ll_item_video_cover_transition, 0);

            }
            return;

        }


        String url = resTemplate.getCoverUrl();
        // An empty primary cover URL falls back to the second URL, which is passed on even if it
        // is empty too.
        if (TextUtils.isEmpty(resTemplate.getCoverUrl())) {
            url = resTemplate.getCoverUrl2();

        }

        ImageLoader.loadImageWithBlackPlaceholder(view.getContext(), url, view);
        nameView.setText(resTemplate.getName());
        if (selectedTransitionId != null && selectedTransitionId.equals(resTemplate.getTransitionId())) {
            helper.setBackgroundResource(R.id.ll_item_video_cover_transition, R.drawable.cover_transitions_click);

        } else {
            helper.setBackgroundResource(R.id.ll_item_video_cover_transition, 0);

        }
    }


    public void setSelectedTransitionId(String selectedTransitionId) {
        this.selectedTransitionId = selectedTransitionId;
        // The whole list is refreshed because the positions of the previously and newly selected
        // rows are not tracked.
        notifyDataSetChanged();
    }
}

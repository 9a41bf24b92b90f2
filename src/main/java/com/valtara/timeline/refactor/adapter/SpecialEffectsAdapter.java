/*
 * Loads the special effects of one category from TimelineApi at construction and lists them with
 * names and rounded covers, highlighting one position. Data arrives later through setNewData in
 * the observer, so the adapter is empty until the response handler runs. result.data is passed on
 * as it is. The selection starts at -1, which matches no row, and changes only through
 * setSelectPosition, which redraws every row.
 */
package com.valtara.timeline.refactor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.image.GlideRoundedCornersTransform;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.response.ResponseSpecialEffect;

public class SpecialEffectsAdapter extends BaseQuickAdapter<ResponseSpecialEffect, BaseViewHolder> {

    private int selectPosition = -1;
    public SpecialEffectsAdapter(String category) {
        super(R.layout.timeline_item_special_effects);
        // Each adapter instance starts its own request. Building a second adapter for the same
        // category fetches the list again.
        TimelineApi.getSpecialEffects(category)
                .subscribe(new ResultJavaObserver<TimeListResult1<ResponseSpecialEffect>>() {
                    @Override
                    public void onResult(TimeListResult1<ResponseSpecialEffect> result) {
                        SpecialEffectsAdapter.this.setNewData(result.data);
                    }
                });
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseSpecialEffect item) {
        helper
                .setText(R.id.name, item.name)
                .setVisible(R.id.selectRect, selectPosition == helper.getAdapterPosition())
        ;

        RequestBuilder<Drawable> thumbnail = Glide.with(getContext()).load(item.coverUrl);
        // bitmapTransform applies only the rounded-corner transform, and the radius argument 4 is
        // passed without density conversion.
        thumbnail.apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(getContext(), 4, GlideRoundedCornersTransform.CornerType.ALL)));
        thumbnail.into((ImageView) helper.getView(R.id.cover));
    }
}

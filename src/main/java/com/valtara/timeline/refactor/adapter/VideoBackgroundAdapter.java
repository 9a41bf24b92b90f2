/*
 * Shows video background thumbnails with rounded corners and highlights the one at
 * selectedPosition. The list is requested from the network in the constructor and filled in when
 * the result arrives. At that point the id passed in is turned into a position. Later selection
 * can be made by id or by raw position, and each one rebinds all rows.
 */
package com.valtara.timeline.refactor.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.image.GlideRoundedCornersTransform;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.response.ResponseVideoBackground;

import java.util.List;

public class VideoBackgroundAdapter extends BaseQuickAdapter<ResponseVideoBackground, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so nothing is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Used only once, when the network list arrives, to choose the starting selection.
     */
    private String initSelectId;

    public VideoBackgroundAdapter(String initSelectId) {
        super(R.layout.timeline_item_video_background);
        this.initSelectId = initSelectId;

        // Until this result arrives the data is empty, so setCurrentById finds no match and
        // changes nothing.
        TimelineApi.getVideoBackgrounds()
                .subscribe(new ResultObserver<TimeListResult<ResponseVideoBackground>>() {
                    @Override
                    public void onResult(TimeListResult<ResponseVideoBackground> result) {
                        inflater(result.list);
                    }
                });
    }

    /**
     * The data is replaced before the search, so the positions found refer to the new list. The
     * loop does not break, so if several items share the id, the last one wins.
     */
    private void inflater(List<ResponseVideoBackground> backgrounds) {
        this.setNewData(backgrounds);

        if (initSelectId != null) {
            for (int i = 0; i < backgrounds.size(); i++) {
                if (TextUtils.equals(backgrounds.get(i).id, initSelectId)) {
                    selectedPosition = i;
                }
            }
        }
    }

    /**
     * An id that is not in the list leaves the selection unchanged and skips the redraw.
     */
    public void setCurrentById(String id) {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getData().get(i).id, id)) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * There is no bounds check. A position outside the list, such as -1, clears the highlight.
     */
    public void setCurrentPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseVideoBackground item) {
        helper.setVisible(R.id.selectRect, selectedPosition == helper.getAdapterPosition());
        final RequestBuilder<Drawable> drawable = Glide.with(getContext())
                .load(item.image);
        // The rounded-corner transform is applied to the builder before into() starts the load, so
        // the first image drawn already has corners of 4 on every side.
        drawable.apply(RequestOptions.bitmapTransform(
                new GlideRoundedCornersTransform(getContext(), 4, GlideRoundedCornersTransform.CornerType.ALL)));
        drawable.into((ImageView) helper.getView(R.id.cover));
    }
}

/*
 * Fetches the filter list from TimelineApi when constructed and shows it with a leading
 * original-image cell and one highlighted position. The response handler turns a null list into an
 * empty one and puts null at index 0. If a selectId was given, it points currentPosition at the
 * first later entry whose filterId matches, then passes the list to setNewData. convert draws
 * position 0 with a fixed label and image and other rows from the item's name and coverUrl.
 * setCurrentPosition moves the highlight afterwards.
 */
package com.valtara.timeline.refactor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;

import java.util.ArrayList;

public class FilterAdapter extends BaseQuickAdapter<ResponseFilterInfo, BaseViewHolder> {

    /**
     * 0 is the original-image cell. It stays 0 when selectId is empty or matches no filter.
     */
    private int currentPosition = 0;

    public FilterAdapter(final String selectId) {
        super(R.layout.item_fx);
        TimelineApi.getFilters()
                .subscribe(new ResultJavaObserver<TimeListResult1<ResponseFilterInfo>>() {
                    @Override
                    public void onResult(TimeListResult1<ResponseFilterInfo> filterInfoTimeListResult) {
                        if (filterInfoTimeListResult.data == null) {
                            filterInfoTimeListResult.data = new ArrayList<>();
                        }
                        // Inserting null shifts every server item down one place, so data indexes
                        // equal adapter positions. For example, [A, B] becomes [null, A, B], and a
                        // match on B sets 2.
                        filterInfoTimeListResult.data.add(0, null);
                        if (!TextUtils.isEmpty(selectId)) {
                            // The loop starts at 1 so it never reads filterId from the null entry.
                            for (int index = 1; index < filterInfoTimeListResult.data.size(); index++) {
                                if (TextUtils.equals(filterInfoTimeListResult.data.get(index).filterId, selectId)) {
                                    currentPosition = index;
                                    break;
                                }
                            }
                        }
                        // The adapter stays empty until the response arrives, and a selectId match
                        // is applied together with the data.
                        FilterAdapter.this.setNewData(filterInfoTimeListResult.data);
                    }
                });
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseFilterInfo item) {
        // Position 0 holds the null entry, so its fields must not be read in this branch.
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.nameAsset, "原片").setImageResource(R.id.imageAsset, R.mipmap.no);
        } else {
            helper.setText(R.id.nameAsset, item.name);
            Glide.with(getContext()).load(item.coverUrl).into((ImageView) helper.getView(R.id.imageAsset));
        }
        helper.setVisible(R.id.assetShadow, currentPosition == helper.getAdapterPosition());
    }
}

/*
 * Binds bottom function-bar items to rows and shows a count badge when an item's keyNum is
 * positive. refreshKeyFrameNums() recomputes that count for the move item from an element's
 * keyframe lists and redraws.
 */
package com.valtara.time3d.function_bar;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.bean.BaseElement;

import java.util.List;

public class FuncBottomAdapter extends BaseQuickAdapter<FunctionBarBean, BaseViewHolder> {
    public FuncBottomAdapter() {
        super(R.layout.time3d_item_func_bottom);
    }

    public void refreshKeyFrameNums(BaseElement ele) {
        if (ele == null || getData() == null) return;
        FunctionBarBean functionBarBean = null;
        // If several items carry ID_MOVE, the last one found gets the count.
        for (FunctionBarBean d : getData()) {
            if (d.id == FunctionBarBean.ID_MOVE) {
                functionBarBean = d;
            }
        }
        if (functionBarBean != null) {

            // Counts scale, locate, center and rotate keyframes, not alpha; for example 2 scale
            // and 3 rotate frames give a badge of 5.
            functionBarBean.keyNum = 0 + getLen(ele.keyFrameScaleList) + getLen(ele.keyFrameLocateList)
                    + getLen(ele.keyFrameCenterList) + getLen(ele.keyFrameRotateList);

            notifyDataSetChanged();
        }
    }

    private int getLen(List list) {
        // Null and empty lists both count as zero.
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBarBean item) {
        BLTextView tvNum = helper.getView(R.id.tv_num);
        if (item.keyNum <= 0) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText(String.valueOf(item.keyNum));
        }
        helper.setImageResource(R.id.img, item.icon)
                .setText(R.id.label, item.name);
    }
}

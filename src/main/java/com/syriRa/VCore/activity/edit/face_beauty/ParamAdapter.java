/*
 * Lists ParamData rows in the item_cut_bg layout. Each row shows its icon through Glide, and its
 * title only when the title is non-null. The row at selectedPosition gets a highlight background,
 * and it also shows the adjust icon when adjustType is 3. The setters change state only; the
 * caller must notify the adapter for rows to redraw.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;

public class ParamAdapter extends BaseQuickAdapter<FaceBeautyBean.ParamData, BaseViewHolder> {

    /**
     * -1 means no row is selected, since layout positions start at 0.
     */
    int selectedPosition = -1;

    /**
     * -1 until set, so no row shows the adjust icon until the caller picks type 3.
     */
    int adjustType = -1 ;
    public ParamAdapter() {
        super(R.layout.item_cut_bg);
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceBeautyBean.ParamData item) {
        ImageView ivIcon = helper.getView(R.id.item_cut_iv);
        TextView tv = helper.getView(R.id.item_cut_tv);
        ImageView ivAdjust = helper.getView(R.id.iv_adjust);
        LinearLayout llItem = helper.getView(R.id.llItem);

        // Compares the holder's layout position with the stored index, so the highlight follows
        // position, not item identity.
        if (helper.getLayoutPosition() == selectedPosition) {
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
            // only adjust type 3 shows the adjust icon on the selected item
            if (adjustType == 3) {
                ivAdjust.setVisibility(View.VISIBLE);
            } else {
                ivAdjust.setVisibility(View.GONE);
            }
        }else{
            // Both background and icon are reset because a recycled holder still carries the state
            // of the row it showed before.
            llItem.setBackground(null);
            ivAdjust.setVisibility(View.GONE);
        }

        Glide.with(ivIcon.getContext()).load(item.getIcon()).into(ivIcon);
        // Only null hides the text; an empty title leaves the view visible but blank.
        if (item.getTitle() != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getTitle());
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    /**
     * Stores the index without notifying the adapter, so the old and new rows keep their look
     * until they are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

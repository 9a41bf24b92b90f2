/*
 * Lists transition effects with a cover image and a name, and marks one as selected by matching
 * its name. A null item stands for the "none" entry, which gets a fixed icon and label. Both
 * setters trigger a full rebind, and convert reads selectedName to choose the border.
 */
package com.valtara.timeline.refactor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.TransitionAnim;

public class TransitionAdapter extends BaseQuickAdapter<TransitionAnim, BaseViewHolder> {
    /**
     * Index 0 is the entry that setCurrentSelectId never matches.
     */
    public static final int POSITION_NONE = 0;
    private String selectedName;

    public TransitionAdapter() {
        super(R.layout.timeline_item_transition);
    }


    /**
     * 设置当前选中项，当前名称必须存在
     */
    public void setCurrentSelectId(String name) {
        if (name == null) return;
        // The search starts at index 1, so the first entry cannot be chosen here. A name that is
        // not found leaves the selection and the display unchanged.
        for (int i = 1; i < getItemCount(); i++) {
            if (TextUtils.equals(getData().get(i).name, name)) {
                selectedName = name;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置当前选中项
     */
    public void setCurrentSelected(String name) {
        // Unlike setCurrentSelectId, this does not check that the name exists. A name missing from
        // the list leaves every non-null item unselected.
        this.selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TransitionAnim item) {
        // The item != null check keeps the null "none" entry from ever getting the selected
        // border.
        helper.setBackgroundResource(R.id.item,
                item != null && TextUtils.equals(selectedName, item.name) ? R.drawable.fx_item_radius_border_select
                        : R.drawable.fx_item_radius_border_unselect);

        if (item == null) {
            helper.setImageResource(R.id.cover, R.mipmap.no)
                    .setText(R.id.name, "无");
        } else {
            helper.setText(R.id.name, item.name);
            // The remote image is used whenever it is non-empty, and the local image is the
            // fallback.
            if (!TextUtils.isEmpty(item.remoteImg))
                Glide.with(getContext()).load(item.remoteImg).into((ImageView) helper.getView(R.id.cover));
            else
                Glide.with(getContext()).load(item.localImg).into((ImageView) helper.getView(R.id.cover));
        }
    }
}

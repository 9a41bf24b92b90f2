/*
 * Lists plain strings in the like dialog row layout, one string per row, and registers the delete
 * icon for child clicks.
 */
package com.brareto.wechat_moments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.wechat_moments.R;

public class TextLikeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TextLikeAdapter() {
        super(R.layout.wechat_moments_like_dialog_adapter, null);
        addChildClickViewIds(R.id.iv_delete);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_like, item);
    }

}

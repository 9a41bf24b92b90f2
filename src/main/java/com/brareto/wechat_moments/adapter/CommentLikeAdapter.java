/*
 * Lists Comment items in the like dialog row layout, showing only each item's comment text. The
 * delete icon is registered for child clicks, so taps on it reach the listener set through the
 * library's child-click API.
 */
package com.brareto.wechat_moments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.MomentsDataBean;

public class CommentLikeAdapter extends BaseQuickAdapter<MomentsDataBean.Comment, BaseViewHolder> {

    public CommentLikeAdapter() {
        super(R.layout.wechat_moments_like_dialog_adapter, null);
        addChildClickViewIds(R.id.iv_delete);
    }

    @Override
    protected void convert(BaseViewHolder holder, MomentsDataBean.Comment item) {
        holder.setText(R.id.tv_like, item.getComment());
    }
}

/*
 * Binds one copy-text entry into the item_text_list layout, showing its title and content in two
 * text views. BaseQuickAdapter calls convert for each row it displays.
 */
package com.brareto.libretto.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.libretto.R;
import com.brareto.libretto.bean.LibrettoCopyTextListBean;

public class CopyTextAdapter extends BaseQuickAdapter<LibrettoCopyTextListBean, BaseViewHolder> {

    public CopyTextAdapter() {
        super(R.layout.item_text_list);
    }


    @Override
    protected void convert(BaseViewHolder helper, LibrettoCopyTextListBean item) {
        TextView ivTitle = helper.getView(R.id.tv_title);
        TextView tvText = helper.getView(R.id.tv_text);
        ivTitle.setText(item.title);
        tvText.setText(item.content);

    }
}

/*
 * Binds each FunctionBarBean into the timeline_item_function_bar row, setting the image from its
 * icon resource id and the label from its name.
 */
package com.valtara.timeline.refactor.function_page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;

public class FunctionBarAdapter extends BaseQuickAdapter<FunctionBarBean, BaseViewHolder> {
    public FunctionBarAdapter() {
        super(R.layout.timeline_item_function_bar);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBarBean item) {
        // The icon field must be a drawable or mipmap resource id, as FunctionBarBean builds it.
        helper.setImageResource(R.id.img, item.icon)
                .setText(R.id.label, item.name);
    }
}

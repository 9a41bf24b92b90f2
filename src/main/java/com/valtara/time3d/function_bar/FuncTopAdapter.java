/*
 * Binds each top function-bar item's icon and name into the time3d_item_func_top row, with no
 * selected state or badge.
 */
package com.valtara.time3d.function_bar;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.time3d.R;

public class FuncTopAdapter extends BaseQuickAdapter<FunctionBarBean, BaseViewHolder> {
    public FuncTopAdapter() {
        super(R.layout.time3d_item_func_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBarBean item) {
        ImageView image =  helper.getView(R.id.img);
        TextView label =  helper.getView(R.id.label);
        helper.setImageResource(R.id.img, item.icon)
                .setText(R.id.label, item.name);
    }
}

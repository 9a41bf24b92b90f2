/*
 * Shows each flag bean as a single row with only its name, in a fixed layout.
 */
package com.syriRa.VCore.activity.material_square;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.material_square.MaterialSquareFlagBean;

public class MaterialSquareFlagShowAdapter extends BaseQuickAdapter<MaterialSquareFlagBean, BaseViewHolder> {

    public MaterialSquareFlagShowAdapter() {
        // The initial data is null, so the adapter starts with no rows until data is supplied.
        super(R.layout.item_material_suqare_flag_show, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialSquareFlagBean item) {
        helper.setText(R.id.tv_item_material_show_flag_name, item.getName());
    }
}

/*
 * Shows flag items in two row layouts, picking one for each item from its show type. One layout
 * shows the flag's name. The other offers to create a new flag with that name. The constructor
 * installs a delegate that reads getShowType and registers a layout for each type. convert then
 * branches on the holder's view type to fill that layout's text view.
 */
package com.syriRa.VCore.activity.material_square;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.material_square.MaterialSquareFlagBean;

import java.util.List;

public class MaterialSquareFlagAdapter extends BaseDelegateMultiAdapter<MaterialSquareFlagBean, BaseViewHolder> {
    public MaterialSquareFlagAdapter() {
        setMultiTypeDelegate(new BaseMultiTypeDelegate<MaterialSquareFlagBean>() {
            @Override
            public int getItemType(List<? extends MaterialSquareFlagBean> data, int position) {
                return data.get(position).getShowType();
            }
        });

        BaseMultiTypeDelegate<MaterialSquareFlagBean> mProvider = getMultiTypeDelegate();
        // getMultiTypeDelegate returns the delegate set just above, so these registrations must
        // follow setMultiTypeDelegate. A show type other than these two constants has no layout
        // mapped here.
        mProvider.addItemType(MaterialSquareFlagBean.HAS_CONTENT, R.layout.item_material_suqare_flag);
        mProvider.addItemType(MaterialSquareFlagBean.NEED_ADD, R.layout.item_material_suqare_flag_need_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialSquareFlagBean item) {
        if (helper.getItemViewType() == MaterialSquareFlagBean.HAS_CONTENT) {
            helper.setText(R.id.tv_item_material_flag_name, item.getName());
        } else if (helper.getItemViewType() == MaterialSquareFlagBean.NEED_ADD) {
            helper.setText(R.id.tv_add_new_flag, "创建新的标签:" + item.getName());
        }
    }
}

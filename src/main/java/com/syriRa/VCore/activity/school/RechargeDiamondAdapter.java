package com.syriRa.VCore.activity.school;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;

/**
 * Single-selection grid or list of CoinItemBean recharge options. Tapping an item records its
 * position and redraws every row so only the selected one is highlighted. convert sizes each row
 * by fullWidth, colours it by selection and shows the title with the price truncated to an
 * integer. Callers read the choice through getSelectedPosition.
 */
public class RechargeDiamondAdapter extends BaseQuickAdapter<CoinItemBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first item appears selected before any tap. It is not checked against
     * the item count.
     */
    private int selectedPosition = 0;
    /**
     * true gives MATCH_PARENT rows with 15dp side padding; false gives WRAP_CONTENT rows with 20dp
     * side padding.
     */
    private final boolean fullWidth;

    public RechargeDiamondAdapter() {
        this(false);
    }

    /**
     * notifyDataSetChanged redraws all rows, so both the previously selected row and the new one
     * update.
     */
    private void selectPosition(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinItemBean item) {
        // 设置宽度
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        layoutParams.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        helper.itemView.setLayoutParams(layoutParams);


        int paddingVertical = DensityUtil.dpToPx(8f);
        int paddingHorizontal1 = DensityUtil.dpToPx(15f);
        int paddingHorizontal2 = DensityUtil.dpToPx(20f);

        // 设置padding
        if (fullWidth) {
            helper.itemView.setPadding(paddingHorizontal1, paddingVertical, paddingHorizontal1, paddingVertical);
        } else {
            helper.itemView.setPadding(paddingHorizontal2, paddingVertical, paddingHorizontal2, paddingVertical);
        }

        // 设置背景和颜色
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.itemView.setBackgroundResource(R.drawable.wallet_rect_round_f50d87);
            ((TextView) helper.getView(R.id.diamond)).setTextColor(Color.parseColor("#F50D87"));
        } else {
            helper.itemView.setBackgroundResource(R.drawable.wallet_rect_round_dfdfdf);
            ((TextView) helper.getView(R.id.diamond)).setTextColor(Color.parseColor("#333333"));
        }

        // The price is parsed as a double and truncated: "12.9" shows 12. Unparsable text such as
        // "abc" leaves 0.
        int price = 0;
        try {
            price = (int) Double.parseDouble(item.getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.diamond, item.getTitle())
                .setText(R.id.price, Integer.toString(price));
    }

    public RechargeDiamondAdapter(boolean fullWidth) {
        super(R.layout.wallet_item_recharge_diamond);
        this.fullWidth = fullWidth;
        // The constructor registers selection on tap, so both constructors get it.
        setOnItemClickListener((adapter, view, position) -> selectPosition(adapter, view, position));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}

/*
 * A two-page pager of history lists: page 0 shows recharge records and page 1 shows consumption
 * records. Each page is a RecyclerView that is built once in the constructor and reused. Callers
 * push data through setRechargeHistory and setConsumeHistory, which replace the inner adapters'
 * data whether or not the page exists yet. instantiateItem attaches the matching adapter and adds
 * the cached view to the container.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.gold_coin.ChargeHistoryBean;
import com.syriRa.VCore.entity.gold_coin.ConsumeHistoryBean;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

class GoldHistoryPagerAdapter extends PagerAdapter {
    /**
     * Titles are indexed by page position and follow the same order as pageViews.
     */
    private static final String[] tabTitles = new String[]{"充值记录", "消费记录"};

    /**
     * The same two view instances are returned on every instantiateItem, so each page is always
     * the same object.
     */
    private final RecyclerView[] pageViews = new RecyclerView[2];

    private final RechargeHistoryAdapter rechargeAdapter;
    private final ConsumeHistoryAdapter consumeAdapter;

    GoldHistoryPagerAdapter(Context context) {
        pageViews[0] = new RecyclerView(context);
        pageViews[1] = new RecyclerView(context);

        pageViews[0].setLayoutManager(new LinearLayoutManager(context));
        pageViews[1].setLayoutManager(new LinearLayoutManager(context));

        rechargeAdapter = new RechargeHistoryAdapter();
        consumeAdapter = new ConsumeHistoryAdapter();
    }

    public void setRechargeHistory(ChargeHistoryBean bean) {
        // Only the list inside the bean is used, and a null bean throws.
        rechargeAdapter.setNewData(bean.getList());
    }

    public void setConsumeHistory(List<ConsumeHistoryBean> data) {
        consumeAdapter.setNewData(data);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        switch (position) {
            case 0:
                pageViews[0].setAdapter(rechargeAdapter);
                break;
            case 1:
                pageViews[1].setAdapter(consumeAdapter);
            default:
                break;
        }
        // The view itself is the page key, which is why isViewFromObject can compare by identity.
        container.addView(pageViews[position]);
        return pageViews[position];
    }

    @Override
    public int getCount() {
        // The fixed count matches the size of both arrays. getPageTitle and instantiateItem index
        // them directly, so any position outside 0 to 1 would throw.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class RechargeHistoryAdapter extends BaseQuickAdapter<ChargeHistoryBean.ListBean, BaseViewHolder> {

        RechargeHistoryAdapter() {
            super(R.layout.item_gold_recharge);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChargeHistoryBean.ListBean item) {
            // Type "1" is labelled gold coins; any other value, including null, is labelled
            // diamonds. Calling equals on the literal keeps a null type from throwing.
            String charge_type = "1".equals(item.getType()) ? "金币" : "钻石";
            // The title joins the recharge word, the amount and the unit. For example, amount 100
            // with type "1" gives "充值100金币".
            helper.setText(R.id.tv_item_gold_recharge_title, "充值" + item.getAmount() + charge_type);
            helper.setText(R.id.tv_item_gold_recharge_time, item.getCreate_time());
            // The price is shown as-is after the yuan sign, with no formatting.
            helper.setText(R.id.tv_item_gold_consume_amount, "￥" + item.getPrice());
        }
    }

    private class ConsumeHistoryAdapter extends BaseQuickAdapter<ConsumeHistoryBean, BaseViewHolder> {

        ConsumeHistoryAdapter() {
            super(R.layout.item_gold_consume);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsumeHistoryBean item) {
            String charge_type = "1".equals(item.getType()) ? "金币" : "钻石";
            helper.setText(R.id.tv_item_gold_consume_title, item.getItem_title());
            helper.setText(R.id.tv_item_gold_consume_time, item.getCreate_time());
            // Spending is shown as a negative: pay amount 30 with type "1" gives "-30金币".
            helper.setText(R.id.tv_item_gold_consume_gold, "-" + item.getPay_amount() + charge_type);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img_url(), helper.getView(R.id.iv_item_gold_consume));
        }
    }
}

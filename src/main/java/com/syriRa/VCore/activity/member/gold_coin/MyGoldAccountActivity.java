/*
 * Shows the coin bill in two tabs of a ViewPager. On create it sends one request for recharge
 * history and one for consumption history, and hands each response to GoldHistoryPagerAdapter,
 * whose pages the tab layout mirrors. The close button only finishes the activity.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.gold_coin.ChargeHistoryBean;
import com.syriRa.VCore.entity.gold_coin.ConsumeHistoryBean;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

public class MyGoldAccountActivity extends BaseActivity {

    @BindView(R.id.xtl_gold_account)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Created in initView; both history callbacks write their results into it.
     */
    private GoldHistoryPagerAdapter pagerAdapter;

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        finish();
    }

    /**
     * The two requests are independent, so either page can fill first. Every filter argument is
     * passed as null.
     */
    private void loadHistory(){
        ApiClient.getChargeHistory(null, null)
                .subscribe(new ResultObserver2<ChargeHistoryBean>() {
                    @Override
                    public void onResult(ChargeHistoryBean result) {
                        pagerAdapter.setRechargeHistory(result);
                    }
                });
        ApiClient.listConsumeHistory(null, null, null, null)
                .subscribe(new ResultObserver2<ResultList<ConsumeHistoryBean>>() {
                    @Override
                    public void onResult(ResultList<ConsumeHistoryBean> result) {
                        pagerAdapter.setConsumeHistory(result.getList());
                    }
                });
    }

    private void initView(){
        pagerAdapter = new GoldHistoryPagerAdapter(this);
        vpContent.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection and
        // swiping in step.
        xTabLayout.setupWithViewPager(vpContent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyGoldAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Binding must come first because initView uses the bound pager and tabs. pagerAdapter, which
     * the history callbacks fill, is assigned in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold_account);
        ButterKnife.bind(this);
        loadHistory();
        initView();
    }
}

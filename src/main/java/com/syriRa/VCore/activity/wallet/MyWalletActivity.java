/*
 * Shows the user's two account balances and sends taps to the recharge, purchase history, bill and
 * customer-service screens. onCreate inflates the layout, binds the views through ButterKnife,
 * then calls loadBalance, which fills the gold and diamond text views from one account request.
 * Both recharge screens are opened for a result, and any successful return calls loadBalance again
 * so the figures refresh. onDestroy unbinds, which sets the bound view fields to null, so the
 * balance callback checks for that before writing.
 */
package com.syriRa.VCore.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.activity.member.diamond.DiamondRechargeActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldRechargeActivity;
import com.syriRa.VCore.activity.member.gold_coin.MyGoldAccountActivity;
import com.syriRa.VCore.activity.member.gold_coin.TemplateBoughtActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.umeng.analytics.MobclickAgent;

public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.tv_message_title)
    TextView mTvMessageTitle;
    @BindView(R.id.tv_gold)
    AppCompatTextView mTvGold;
    @BindView(R.id.rl_recharge_gold_click)
    RelativeLayout mRlRechargeGoldClick;
    @BindView(R.id.tv_diamond)
    AppCompatTextView mTvDiamond;
    @BindView(R.id.rl_recharge_diamond_click)
    RelativeLayout mRlRechargeDiamondClick;
    @BindView(R.id.ll_purchased_templates_click)
    LinearLayout mLlPurchasedTemplatesClick;
    @BindView(R.id.ll_my_bill_click)
    LinearLayout mLlMyBillClick;
    @BindView(R.id.ll_customer_service_click)
    LinearLayout mLlCustomerServiceClick;
    private Unbinder unbinder;

    private void initView() {
        loadBalance();
    }

    /**
     * Convenience launcher that builds an explicit intent with no extras, so nothing has to be
     * passed to the screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each call sends a new account request and subscribes a fresh observer; the two text views
     * are written only when the response arrives.
     */
    public void loadBalance() {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> goldCoinAccountBeanResultInfo) {
                super.onResult(goldCoinAccountBeanResultInfo);
                // The response can arrive after onDestroy, when unbinding has set these fields to
                // null; returning here avoids writing to views of a finished screen.
                if (mTvGold == null || mTvDiamond == null) {
                    return;
                }
                // amount fills the gold view and amount2 fills the diamond view, each shown in its
                // String.valueOf form.
                mTvGold.setText(String.valueOf(goldCoinAccountBeanResultInfo.info.getAmount()));
                mTvDiamond.setText(String.valueOf(goldCoinAccountBeanResultInfo.info.getAmount2()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a RESULT_OK from either recharge screen (request 1 for
        // gold, 2 for diamond) reloads both balances.
        if (resultCode == RESULT_OK) {
            loadBalance();
        }
    }

    /**
     * One handler serves all six clickable views and branches on the clicked view's id; most
     * branches log a MobclickAgent event before opening their screen.
     */
    @OnClick({R.id.close, R.id.rl_recharge_gold_click, R.id.rl_recharge_diamond_click, R.id.ll_purchased_templates_click, R.id.ll_my_bill_click, R.id.ll_customer_service_click})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.ll_purchased_templates_click:
                MobclickAgent.onEvent(getApplicationContext(),"Click_My_Gold_Bought_AE");
                TemplateBoughtActivity.start(this);
                break;
            case R.id.ll_my_bill_click:
                MobclickAgent.onEvent(getApplicationContext(),"Click_My_Gold_My_Bill");
                MyGoldAccountActivity.start(this);
                break;
            case R.id.ll_customer_service_click:
                // When the user is not logged in the tap does nothing: no event is logged and no
                // screen opens.
                if (UserSession.isLoggedIn()){
                    MobclickAgent.onEvent(getApplicationContext(),"Click_My_Gold_Customer_Service");
                    WebCustomerActivity.start(this,"");
                }
                break;
            case R.id.rl_recharge_gold_click:
                MobclickAgent.onEvent(getApplicationContext(),"Click_My_Gold_Recharge");
                Intent intent = new Intent(this, GoldRechargeActivity.class);
                // Started for a result so that onActivityResult can refresh the balances when
                // recharge reports success.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_recharge_diamond_click:
                Intent intentDiamond = new Intent(this, DiamondRechargeActivity.class);
                startActivityForResult(intentDiamond,2);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout, and before initView, whose callback writes to the bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is still null if onCreate stopped before binding, and unbind must run only once
        // because the binding throws when its bindings are already cleared.
        if(unbinder != null){
            unbinder.unbind();
        }
    }

}

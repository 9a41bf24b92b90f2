/*
 * Shows the user's gold balance and links to recharge, customer service, the bill and bought
 * templates. The balance is fetched once on create and again whenever a NotifyEvent with code 531
 * arrives, which GoldRechargeActivity posts after a successful purchase. Returning from a recharge
 * therefore shows the new amount. Each link tap logs an Umeng event before navigating.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.gold_coin.GoldAccountBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGoldCoinActivity extends BaseActivity {

    @BindView(R.id.tv_my_gold)
    TextView tvMyGold;

    /**
     * Sets the amount string exactly as the server sent it, without the integer truncation the
     * recharge screen applies. The null check skips a response that arrives after unbinding.
     */
    private void loadGoldAccount(){
        ApiClient.getGoldAccountInfo()
                .subscribe(new ResultObserver2<GoldAccountBean>() {
                    @Override
                    public void onResult(GoldAccountBean result) {
                        if(tvMyGold != null)tvMyGold.setText(result.getInfo().getAmount());
                    }
                });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyGoldCoinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_glod_coin);
        ButterKnife.bind(this);
        loadGoldAccount();
    }

    /**
     * Delivered on the main thread, so it may touch views, and any other code is ignored. EventBus
     * delivers it only while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if(event.getCode() == 531){
            loadGoldAccount();
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_my_gold_recharge, R.id.tv_my_gold_service, R.id.tv_my_gold_account, R.id.tv_my_gold_bought})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_my_gold_recharge:
                MobclickAgent.onEvent(getApplicationContext(), "Click_My_Gold_Recharge");
                // Opens recharge with a plain start rather than for a result, so the balance
                // refresh comes through the event above and not through RESULT_OK.
                startActivity(new Intent(this, GoldRechargeActivity.class));
                break;
            case R.id.tv_my_gold_service:
                // When the user is logged out, this button does nothing and no event is logged.
                if(UserSession.isLoggedIn()){
                    MobclickAgent.onEvent(getApplicationContext(), "Click_My_Gold_Customer_Service");
                    WebCustomerActivity.start(this, "");
                }
                break;
            case R.id.tv_my_gold_account:
                MobclickAgent.onEvent(getApplicationContext(), "Click_My_Gold_My_Bill");
                MyGoldAccountActivity.start(this);
                break;
            case R.id.tv_my_gold_bought:
                MobclickAgent.onEvent(getApplicationContext(), "Click_My_Gold_Bought_AE");
                TemplateBoughtActivity.start(this);
                break;
            default:
                break;
        }
    }
}

/*
 * A bottom-sheet dialog that sells one gold-coin item through Google billing. showDialog stores
 * the item and a result callback before showing. onViewCreated then fills in the price and title
 * and sets up a BillingManager, whose callback reports to analytics and passes the outcome on. A
 * tap on the Google pay button, when agreement is given, asks the server for a recharge order and
 * then starts the store purchase using that order's id.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseBottomSheetDialogFragment;
import com.syriRa.VCore.activity.member.BillingManager;
import com.syriRa.VCore.activity.school.OperationCallback;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class GoldCoinRechargeDlg extends BaseBottomSheetDialogFragment {
    @BindView(R.id.tv_produce_price)
    TextView tvProducePrice;
    @BindView(R.id.tv_produce_title)
    TextView tvProduceTitle;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    /**
     * Must be set through showDialog before the view is created; initView dismisses the dialog
     * when this is still null.
     */
    private CoinItemBean coinItem;
    private BillingManager billingManager;
    private OperationCallback callback;
    private String totalFee;
    /**
     * Starts true, so paying is allowed until the user unticks cbAgree; the checkbox listener
     * keeps this in step afterwards.
     */
    private boolean agreed = true;

    /**
     * Creates a server order for item_id. Only when payType is "3" is the returned order id handed
     * to BillingManager and the purchase launched for the item's Google product id. Any other type
     * just shows an error toast.
     */
    private void startPayment(String item_id, final String payType) {

        ApiClient.createRechargeOrder(item_id, payType)
                .subscribe(new ResultObserver<RspPayParam>() {
                    @Override
                    public void onResult(RspPayParam param) {
                        super.onResult(param);
                        totalFee = param.getTotal_fee();

                        if ("3".equals(payType)) {
                            //google支付
                            if (billingManager == null) {
                                LogUtils.e("billingClient为null");
                                // Returning here leaves the server order created, but no purchase
                                // starts and the result callback is not called.
                                return;
                            }
                            billingManager.setProductId(param.getId());
                            billingManager.launchPurchase(coinItem.getProduct_id_google(), true);
                        } else {
                            ToastUtils2.showLong("支付方式错误");
                        }
                    }
                });
    }

    private void initView() {
        if (coinItem == null) {
            dismissAllowingStateLoss();
            return;
        }
        cbAgree.setOnCheckedChangeListener((compoundButton, b) -> agreed = b);

        // The price string is parsed and truncated toward zero for display, e.g. "12.99" becomes
        // 12.99f and is shown as "12". A string that is not a number makes parseFloat throw.
        tvProducePrice.setText(String.valueOf((int) Float.parseFloat(coinItem.getPrice())));
        tvProduceTitle.setText(coinItem.getTitle());

        // A fresh BillingManager is built each time the view is created, initialised with the
        // hosting activity before its callback is set.
        billingManager = new BillingManager();
        billingManager.init(getActivity());
        billingManager.setCallback(new BillingManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                // On success, the price string goes to AppsFlyer as revenue and to one Umeng
                // event. A second Umeng event receives it parsed as a float, and only then is the
                // caller told.
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("af_revenue", coinItem.getPrice());
                eventValues.put("af_currency", "CNY");
                AppsFlyerLib.getInstance().logEvent(getContext(), "Buy_Gold_Success", eventValues);
                MobclickAgent.onEvent(getContext(), "Gold_Pay_Amount", coinItem.getPrice());

                Map<String, Object> price = new HashMap<>();
                price.put("price", Float.parseFloat(coinItem.getPrice()));
                MobclickAgent.onEventObject(getContext(), "Gold_Pay_Amount_Num", price);

                callback.onSuccess();
            }

            @Override
            public void onPayFailure() {
                callback.onFailed();
            }
        });
    }

    public void showDialog(FragmentManager fragmentManager, String tag, CoinItemBean coinItem, OperationCallback callback) {
        this.coinItem = coinItem;
        this.callback = callback;
        super.show(fragmentManager, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick({R.id.iv_back, R.id.tv_pay_by_google, R.id.tv_user_agreement, R.id.tv_privacy})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_by_google:
                AppsFlyerLib.getInstance().logEvent(getContext(), "Click_Pay", null);
                // Only payment is gated by consent; closing and the two agreement links work
                // whether or not the box is ticked.
                if (agreed) {
                    startPayment(coinItem.getId(), "3");
                } else {
                    ToastUtils2.showShort("请先同意我们的《用户协议》及《隐私协议》");
                }
                break;
            case R.id.iv_back:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_user_agreement:
                // Both agreement links open AboutProtocolActivity and differ only in the number
                // passed.
                AboutProtocolActivity.start(getContext(), 1);
                break;
            case R.id.tv_privacy:
                AboutProtocolActivity.start(getContext(), 3);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView writes into the dialog's views, so it runs here after the base class has
        // handled view creation.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gold_cion_recharge;
    }
}

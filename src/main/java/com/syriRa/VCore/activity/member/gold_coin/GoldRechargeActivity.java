/*
 * Sells gold-coin packs through Google Play billing and shows the user's coin balance. On create
 * it binds the views, builds the agreement links, the horizontal pack list and a BillingManager,
 * and then requests the pack list and the balance. Tapping the pay button records the selected
 * pack's title and asks the server for an order. When the order id returns, it is stored and a
 * billing purchase starts, and each later onResume that finds a stored order id starts a
 * CountdownTimer on that order until onDestroy stops it. A billing success sets RESULT_OK, posts a
 * NotifyEvent so the coin screen reloads, logs analytics and reloads the balance shown here.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.ToastUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.member.BillingManager;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;
import com.syriRa.VCore.entity.gold_coin.GoldAccountBean;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syrira.common.utils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoldRechargeActivity extends BaseActivity {

    @BindView(R.id.rv_gold_recharge)
    RecyclerView rvGoldRecharge;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.tv_gold_recharge_account)
    TextView tvGoldRechargeAccount;

    /**
     * Holds the pack list and the current selection. initView must create it before loadData's
     * callback fills it, and both the pay button and onPaySuccess read the selected item from it.
     */
    private CoinItemAdapter coinAdapter;
    /**
     * Created in initView; while it is null, createOrder returns early without launching a
     * purchase.
     */
    private BillingManager googlePayHelper;

    /**
     * Exists only while a non-empty order id is stored. setOrderInfo, onDestroy and onResume stop
     * it and drop it, so at most one runs at a time.
     */
    CountdownTimer pollingHelper;
    /**
     * Set by setOrderInfo from the server's order response; while it is non-empty, every onResume
     * starts polling with it.
     */
    private String orderId;
    private String payType;

    /**
     * Title of the pack last sent to checkout, kept so that onPaySuccess can attach it to its
     * analytics events.
     */
    private String rechargeTitle;

    /**
     * Asks the server for an order for the pack and pay channel, then stores the returned id
     * through setOrderInfo. Only payway "3", the value the Google pay button passes, goes on to a
     * billing purchase for the pack's Google product id; any other channel only stores the order.
     */
    private void createOrder(final CoinItemBean item, String payway) {
        ApiClient.createRechargeOrder(item.getId(), payway)
                .subscribe(new ResultObserver<RspPayParam>() {
                    @Override
                    public void onResult(RspPayParam rsp) {
                        super.onResult(rsp);
                        String orderId = rsp.getId();
                        // Stores the new id and stops any earlier poll before the purchase starts,
                        // so the onResume that follows the billing screen polls this order and not
                        // a previous one.
                        setOrderInfo(orderId, payway);
                        if("3".equals(payway)){
                            if(googlePayHelper == null){
                                LogUtils.e("billingClient为null");
                                return;
                            }
                            // The server's order id is handed to the helper before launching, so
                            // the billing flow can tie the purchase to this order.
                            googlePayHelper.setProductId(orderId);
                            googlePayHelper.launchPurchase(item.getProduct_id_google(), true);
                        }
                    }
                });
    }

    /**
     * Fills the pack list and refreshes the balance with two independent requests, whose responses
     * may arrive in either order.
     */
    private void loadData() {
        ApiClient.listCoinItemsRecharge()
                .subscribe(new ResultObserver2<ResultList<CoinItemBean>>() {
                    @Override
                    public void onResult(ResultList<CoinItemBean> rsp) {
                        coinAdapter.setNewData(rsp.getList());
                    }
                });
        loadAccountBalance();
    }

    /**
     * Shows the balance as a whole number of coins: an amount of "128.9" parses to 128.9, and the
     * int cast truncates it to 128. A non-numeric amount is caught and leaves 0 in the label.
     */
    private void loadAccountBalance(){
        ApiClient.getGoldAccountInfo()
                .subscribe(new ResultObserver2<GoldAccountBean>() {
                    @Override
                    public void onResult(GoldAccountBean result) {
                        // The response can arrive after the views are unbound, when this field is
                        // null; in that case the label is left alone.
                        if (tvGoldRechargeAccount != null) {
                            int amount = 0;
                            try {
                                amount = (int) Double.parseDouble(result.getInfo().getAmount());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            String text = "金币余额  " + amount + "金币";
                            tvGoldRechargeAccount.setText(text);
                        }
                    }
                });
    }

    private void initView() {
        //超链接
        String protocol = "购买即同意《用户协议》《隐私协议》";
        SpannableStringBuilder ssb = new SpannableStringBuilder(protocol);
        // Span indices count characters of the 17-character text, where the brackets sit at 5, 10,
        // 11 and 16. The range [5,11) here and [11,17) below each cover one bracketed title
        // including its brackets.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the protocol page with argument 1; the second link passes 3 instead.
                AboutProtocolActivity.start(GoldRechargeActivity.this, 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);// 去掉下划线
                ds.setColor(0xFFFF77BF);// 设置字体颜色
            }
        }, 5, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AboutProtocolActivity.start(GoldRechargeActivity.this, 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);// 去掉下划线
                ds.setColor(0xFFFF77BF);// 设置字体颜色
            }
        }, 11, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The LinkMovementMethod set on the next line is what routes taps to the ClickableSpans;
        // without it the links are drawn but do nothing.
        tvUserAgreement.setText(ssb);
        //控制文本可点
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setInitialPrefetchItemCount(3);
        rvGoldRecharge.setLayoutManager(layoutManager);

        coinAdapter = new CoinItemAdapter(this);
        // The default animator cross-fades changed items, and turning change animations off on the
        // next line makes a rebound item update in place. The cast relies on the RecyclerView
        // keeping its default SimpleItemAnimator.
        rvGoldRecharge.setAdapter(coinAdapter);
        ((SimpleItemAnimator) rvGoldRecharge.getItemAnimator()).setSupportsChangeAnimations(false);



        // A success reported by billing goes to onPaySuccess. A failure only shows a toast and
        // leaves the stored order and polling as they are.
        googlePayHelper = new BillingManager();
        googlePayHelper.init(this);
        googlePayHelper.setCallback(new BillingManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                GoldRechargeActivity.this.onPaySuccess();
            }

            @Override
            public void onPayFailure() {
                ToastUtils.showShort("金币充值失败");
            }
        });
    }

    /**
     * Runs after billing reports success. RESULT_OK tells a caller that opened this screen for a
     * result that coins were bought, and 531 is the event code that MyGoldCoinActivity matches to
     * reload its balance. The method then reports the selected pack's price to AppsFlyer and Umeng
     * and reloads the balance on this screen.
     */
    public void onPaySuccess() {
        setResult(RESULT_OK);

        //成功后发送通知，对我的金币界面的金币余额显示做修改
        EventBus.getDefault().post(new NotifyEvent(531));

        Map<String, Object> afParams = new HashMap<>();
        // Revenue comes from the pack still selected in the adapter when success arrives, passed
        // as the price string from the server.
        afParams.put("af_revenue", coinAdapter.getSelectedItem().getPrice());
        afParams.put("af_currency", "CNY");
        AppsFlyerLib.getInstance().logEvent(this, "Buy_Gold_Success", afParams);

        MobclickAgent.onEvent(getApplicationContext(), "Gold_Pay_Amount", coinAdapter.getSelectedItem().getPrice());
        Map<String, Object> ump = new HashMap<>();
        ump.put("price", Float.parseFloat(coinAdapter.getSelectedItem().getPrice()));
        MobclickAgent.onEvent(getApplicationContext(), "Slide_Recharge_Centre_Buy_Success", rechargeTitle);
        MobclickAgent.onEvent(getApplicationContext(), "Display_Buy_Gold_Buy_Success", "我的_null_" + rechargeTitle);

        //更新金币账户余额
        loadAccountBalance();

        GoldPaySuccessDialog dialog = new GoldPaySuccessDialog(this);
        dialog.setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onDismissed() {
            }
        });

    }

    /**
     * Also called from createOrder's response. Stopping the old timer here means the next onResume
     * builds a fresh one for the new order.
     */
    public void setOrderInfo(String orderId, String payType) {

        this.orderId = orderId;
        this.payType = payType;
        if(pollingHelper != null){
            pollingHelper.stop();
            pollingHelper = null;
        }

    }

    @OnClick({R.id.iv_close, R.id.tv_pay_google, R.id.tv_kefu, R.id.cv_vip_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_pay_google:
                // With no pack selected, the tap does nothing and no order is created.
                CoinItemBean item = coinAdapter.getSelectedItem();
                if(item != null){
                    rechargeTitle = item.getTitle();
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Recharge_Centre_Google_Pay", rechargeTitle);
                    createOrder(item, "3");
                }
                break;
            case R.id.tv_kefu:
                // Customer-service dialog: "呼叫" dials the number in mem_pay_kefu_num, and "取消"
                // only dismisses the dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("客服电话");
                builder.content(R.string.mem_pay_kefu_num);
                builder.positiveText("呼叫");
                builder.positiveColorRes(R.color.colorAccent);
                builder.negativeText("取消");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // ACTION_DIAL opens the dialer with the number filled in and needs no call
                        // permission; the user still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mem_pay_kefu_num)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.show();
                break;
            case R.id.cv_vip_info:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Recharge_Centre_Open_Vip");
                startActivity(new Intent(this, NewMemberInfoActivity.class));
                break;
            default:
                break;
        }

    }


    /**
     * ButterKnife.bind must come before initView, which uses the bound views. initView must come
     * before loadData so that coinAdapter exists when the list arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_recharge);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(Color.BLACK);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Stops polling so the timer does not outlive the activity.
        if(pollingHelper != null){
            pollingHelper.stop();
            pollingHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Every resume, including the return from the billing screen, restarts polling for the stored
     * order, reusing an existing timer. With no order stored, any timer is stopped and dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!TextUtils.isEmpty(orderId)){
            if(pollingHelper == null){
                pollingHelper = new CountdownTimer(this);
            }
            pollingHelper.start(orderId, payType);
        }else{
            if(pollingHelper != null){
                pollingHelper.stop();
                pollingHelper = null;
            }
        }
    }
}

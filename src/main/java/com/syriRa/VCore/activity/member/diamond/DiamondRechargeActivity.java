/*
 * Screen for buying diamonds through Google Play. onCreate binds the views, and initView shows the
 * balance, loads the items for sale and prepares a BillingManager. Tapping the Google pay button
 * creates a server order for the selected item, passes the server order id to BillingManager and
 * launches the Play purchase. When the server confirms the purchase, onPaySuccess logs analytics
 * events, sets RESULT_OK and refreshes the balance. eventHandle offers a second success path,
 * driven by a WeChat payment response event.
 */
package com.syriRa.VCore.activity.member.diamond;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.member.BillingManager;
import com.syriRa.VCore.activity.school.RechargeDiamondAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.GridSpacingItemDecoration;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 钻石充值
 */
public class DiamondRechargeActivity extends BaseActivity {

    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.tv_message_title)
    TextView mTvMessageTitle;
    @BindView(R.id.tv_diamond_amount)
    AppCompatTextView mTvDiamondAmount;
    @BindView(R.id.rv_diamond_recharge)
    RecyclerView mRvDiamondRecharge;
    @BindView(R.id.tv_authorization_agreement_click)
    AppCompatTextView mTvAuthorizationAgreementClick;
    @BindView(R.id.tv_privacy_agreement_click)
    AppCompatTextView mTvPrivacyAgreementClick;
    @BindView(R.id.tv_consumer_hotline_click)
    AppCompatTextView mTvConsumerHotlineClick;

    private Unbinder unbinder;

    private RechargeDiamondAdapter adapter;
    private BillingManager billingManager;

    /**
     * Amount returned by the order creation call, kept as the revenue value logged in
     * onPaySuccess.
     */
    private String totalFee;

    /**
     * 下单并拉起支付
     */
    private void payOrder(CoinItemBean item, String payType) {
        ApiClient.createCoinOrder(item.getId(), payType).subscribe(new ResultObserver<RspPayParam>() {
            @Override
            public void onResult(RspPayParam pay) {
                super.onResult(pay);
                DiamondRechargeActivity.this.totalFee = pay.getTotal_fee();
                // Only payType "3" is handled. The server order id becomes BillingManager's
                // productId, so the later verification refers to this order, and isSub true makes
                // the purchase an in-app one that gets consumed.
                if ("3".equals(payType)) {
                    if (billingManager == null) {
                        LogUtils.e("billingClient为null");
                        return;
                    }
                    billingManager.setProductId(pay.getId());
                    billingManager.launchPurchase(item.getProduct_id_google(), true);
                } else {
                    ToastUtils.showLong("支付方式错误");
                }
            }
        });
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        com.bytedance.applog.game.GameReportHelper.onEventPurchase("diamond", "钻石", "", 1, "", "¥", true, 1);

        Map<String, Object> eventValue = new HashMap<>();
        // The revenue is the total_fee string from the order; it stays null if success arrives
        // without a completed payOrder, for example through eventHandle.
        eventValue.put(AFInAppEventParameterName.REVENUE, totalFee);
        eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
        AppsFlyerLib.getInstance().logEvent(this,"Buy_Gold_Success",eventValue);
        // Tells the activity that started this one that a recharge succeeded.
        setResult(RESULT_OK);
        // 刷新钻石余额
        refreshBalance();
        ToastUtils.showLong("充值成功");
    }

    /**
     * 刷新余额
     */
    private void refreshBalance() {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> goldCoinAccountBeanResultInfo) {
                super.onResult(goldCoinAccountBeanResultInfo);
                // The request can finish after onDestroy has unbound the views, and unbinding sets
                // this field to null.
                if (mTvDiamondAmount == null) {
                    return;
                }
                mTvDiamondAmount.setText(String.valueOf(goldCoinAccountBeanResultInfo.info.getAmount2()));
            }
        });
    }

    /**
     * 加载钻石列表
     */
    private void loadCoinItems() {
        ApiClient.getCoinItemList().subscribe(new ResultObserver2<ResultList<CoinItemBean>>() {
            @Override
            public void onResult(ResultList<CoinItemBean> result) {
                adapter.setNewData(result.getList());
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The hotline text and the dial dialog both read mem_pay_kefu_num, so changing that string
        // updates both.
        mTvConsumerHotlineClick.setText(String.format("客服电话：%s", getString(R.string.mem_pay_kefu_num)));

        // The adapter tracks the selected position that the pay button reads.
        adapter = new RechargeDiamondAdapter(true);
        mRvDiamondRecharge.setAdapter(adapter);
        // Puts 16 dp of spacing, converted to pixels, between grid cells.
        mRvDiamondRecharge.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dpToPx(16.0F), DensityUtil.dpToPx(16.0F)));
        refreshBalance();
        loadCoinItems();

        // The manager is bound to this activity and connects at once; its callback sends
        // server-verified purchases to onPaySuccess and failures to a toast.
        billingManager = new BillingManager();
        billingManager.init(this);
        billingManager.setCallback(new BillingManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                DiamondRechargeActivity.this.onPaySuccess();
            }

            @Override
            public void onPayFailure() {
                ToastUtils.showLong("支付失败");
            }
        });
    }

    @Subscribe
    public void eventHandle(BaseResp resp) {
        // errCode 0 means success and -1 means failure; any other code is shown as a cancelled
        // payment.
        if (resp.errCode == 0) {
            onPaySuccess();
        } else if (resp.errCode == -1) {
            ToastUtils.showLong("支付失败");
        } else {
            ToastUtils.showShort("取消支付");
        }
    }

    @OnClick({R.id.close, R.id.tv_privacy_agreement_click, R.id.tv_authorization_agreement_click, R.id.tv_consumer_hotline_click, R.id.tv_pay_google})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.tv_privacy_agreement_click:
                // Opens the protocol page with type 3 for privacy and type 1 for authorization.
                AboutProtocolActivity.start(this, 3);
                break;
            case R.id.tv_authorization_agreement_click:
                AboutProtocolActivity.start(this, 1);
                break;
            case R.id.tv_consumer_hotline_click:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("客服电话");
                builder.content(R.string.mem_pay_kefu_num);
                builder.positiveText("呼叫");
                builder.positiveColorRes(R.color.colorAccent);
                builder.negativeText("取消");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mem_pay_kefu_num)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.show();
                break;
            case R.id.tv_pay_google:
                AppsFlyerLib.getInstance().logEvent(this,"Click_Pay",null);
                // Orders the item at the adapter's selected position with payType "3", the only
                // type payOrder accepts.
                CoinItemBean bean = adapter.getItem(adapter.getSelectedPosition());
                payOrder(bean, "3");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_diamond_recharge);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound fields to null, which is why late network callbacks check them for
        // null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

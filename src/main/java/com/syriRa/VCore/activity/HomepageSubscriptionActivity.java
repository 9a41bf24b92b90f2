/*
 * Shows a subscription offer for an order item passed in the launching intent, and drives its
 * purchase. Tapping the continue button checks the user's VIP level on the server, creates an
 * order, then launches a Google billing purchase for the item. The created order id and pay
 * channel are kept in fields. While the id is non-empty, each onResume starts an OrderQueryPoller
 * for it, and dismissPayDialog clears the id and stops polling. Success can be reported by
 * BillingManager or by a WeChat BaseResp delivered through EventBus; either way it updates the
 * cached user session and shows a success dialog whose dismissal finishes the activity with
 * RESULT_OK.
 */
package com.syriRa.VCore.activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.member.BillingManager;
import com.syriRa.VCore.activity.member.OrderQueryPoller;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.OrderItemResult;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.VipPaySuccessDialog;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageSubscriptionActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_welcome)
    TextView tvWelcome;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_vip_three_free)
    TextView tvVipThreeFree;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_vip_desc)
    TextView tvVipDesc;
    @BindView(R.id.tv_prv)
    TextView tvPrv;
    @BindView(R.id.tv_prv_desc)
    TextView tvPrvDesc;

    /**
     * Read from the intent in onCreate; initViews and createOrder dereference it without a check,
     * so the launching intent must carry this extra.
     */
    OrderItemResult.OrderItem orderItem;
    BillingManager billingManager;
    /**
     * Exists only while an order is being polled; every path that ends polling stops it first and
     * then sets it to null.
     */
    OrderQueryPoller payDialog;
    /**
     * Set by startPay; onPaySuccess writes these into the cached user info, and the success dialog
     * receives them.
     */
    int vipLevel;
    String remainDay;
    /**
     * A non-empty value marks an order still awaiting confirmation, which onResume polls;
     * dismissPayDialog resets it to empty so later resumes stop polling.
     */
    private String orderId;
    private String payChannel;

    /**
     * Runs only after the server confirms the user is below level 11; orderItem must be non-null
     * because its id is read before the request is sent.
     */
    private void createOrder(String payChannel, String coinsCard) {
        ApiClient.createOrder(orderItem.getId(), payChannel, coinsCard)
                .subscribe(new ResultObserver<RspPayParam>() {
                    @Override
                    public void onResult(RspPayParam result) {
                        super.onResult(result);
                        orderId = result.getId();
                        if (orderItem != null) {
                            // Records level 11 and the item's day count for the success path, and
                            // stores the order id so the next onResume begins polling it.
                            startPay(11, orderItem.getDay_num(), orderId, payChannel);
                        }
                        // onCreate assigns billingManager before any click can reach here, so this
                        // return only guards against a missing instance.
                        if (billingManager == null) {
                            LogUtils.e("billingClient为null");
                            return;
                        }
                        // The server order id is handed to BillingManager before the purchase
                        // starts, which lets the Google purchase be matched to this order.
                        billingManager.setProductId(orderId);
                        billingManager.launchPurchase(orderItem.getProduct_id_google(), false);
                    }
                });
    }


    private void readOrderItem() {
        // getSerializableExtra returns null when the extra is absent, which would make initViews
        // fail on its first use of orderItem.
        orderItem = (OrderItemResult.OrderItem) getIntent().getSerializableExtra("orderItem");
    }

    private void initViews() {
        tvDesc.setText(getResources().getString(R.string.enjoy_brareto));
        tvUpdate.setText(getResources().getString(R.string.homepage_next));
        tvVipThreeFree.setText(getResources().getString(R.string.three_day_free));
        tvPrvDesc.setText(getResources().getString(R.string.homepage_vip_desc));
        // Pieces are joined with no separators, so a currency "$" and price "29.99" give prefix +
        // "$29.99" + suffix; any spacing must come from the string resources.
        tvVipDesc.setText(getResources().getString(R.string.three_free_then_pay) + orderItem.getCurrency() + orderItem.getPrice() + getResources().getString(R.string.per_year));
        applyWelcomeGradient(tvWelcome);
        setupProtocolText();
    }

    private void applyWelcomeGradient(TextView textView) {
        textView.setText(getResources().getString(R.string.welcome_to_brareto));
        // Approximates the text width as text size times character count; for example, 48px text
        // with 20 characters gives a 960px gradient. The text must therefore be set before this
        // line.
        float width = textView.getPaint().getTextSize() * textView.getText().length();
        int height = 0;
        // An end point at y = 0 makes the gradient purely horizontal, and CLAMP keeps the end
        // colour past the estimated width.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, width, height,
                Color.parseColor("#FF549D"), Color.parseColor("#B94CFA"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * Paints the span in the paint's link colour and turns underlining off; it is applied over the
     * same range as each clickable span below.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    private void setupProtocolText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        String testOne = getResources().getString(R.string.homepage_sub_content);
        String testTwo = getResources().getString(R.string.homepage_sub_user);
        String symbol = getResources().getString(R.string.homepage_sub_symbol);
        String testThree = getResources().getString(R.string.homepage_sub_pp);

        // These lengths become span offsets into the joined text; for example, lengths 10, 4, 1
        // and 6 put the first link at [10, 14) and the second at [15, 21).
        int tvOneSize = testOne.length();
        int tvTwoSize = testTwo.length();
        int tvThreeSize = symbol.length();
        int tvFourSize = testThree.length();

        StringBuilder sb = new StringBuilder();
        sb.append(testOne).append(testTwo).append(symbol).append(testThree);
        spannableString.append(sb.toString());

        ClickableSpan clicks = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AboutProtocolActivity.start(HomepageSubscriptionActivity.this, 1);
            }
        };
        // The first link covers only the second string, from the end of the first string to the
        // end of the second, and opens the protocol screen with argument 1.
        spannableString.setSpan(clicks, tvOneSize, tvOneSize + tvTwoSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), tvOneSize, tvOneSize + tvTwoSize, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), tvOneSize, tvOneSize + tvTwoSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AboutProtocolActivity.start(HomepageSubscriptionActivity.this, 3);
            }
        };
        // The second link skips the symbol string and covers the fourth string, opening the
        // protocol screen with argument 3.
        spannableString.setSpan(click, tvOneSize + tvTwoSize + tvThreeSize, tvOneSize + tvTwoSize + tvThreeSize + tvFourSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), tvOneSize + tvTwoSize + tvThreeSize, tvOneSize + tvTwoSize + tvThreeSize + tvFourSize, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), tvOneSize + tvTwoSize + tvThreeSize, tvOneSize + tvTwoSize + tvThreeSize + tvFourSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps; the transparent
        // highlight stops a coloured box from appearing behind a tapped link.
        tvPrv.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrv.setText(spannableString);
        tvPrv.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    private void showSuccessAndFinish() {
        // The activity finishes with RESULT_OK only when the dialog reports it was dismissed, not
        // when payment succeeds.
        VipPaySuccessDialog dialog = new VipPaySuccessDialog(HomepageSubscriptionActivity.this, vipLevel, remainDay);
        dialog.setCallback(new VipPaySuccessDialog.VipSuccessCallback() {
            @Override
            public void onDismissed() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    /**
     * Overwrites the cached user's level and remaining days with the values startPay recorded, so
     * the session reflects the new subscription before the server is asked again.
     */
    public void onPaySuccess() {
        UserInfo userInfo = UserSession.getUserInfo();
        UserSession.saveAccountPayInfo();
        UserSession.clearVipInfo();

        userInfo.setUserLevel(vipLevel + "");
        userInfo.setRemainDay(remainDay);
        UserSession.setUserInfo(userInfo);

        UserSession.getVipInfo();
        showSuccessAndFinish();
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Subscription_Pay_Success", null);
    }

    /**
     * Clearing orderId stops onResume from restarting the poller after the payment result is
     * known.
     */
    public void dismissPayDialog() {
        orderId = "";
        if (payDialog != null) {
            payDialog.stop();
            payDialog = null;
        }
    }

    /**
     * Stops any running poller so that polling of a previous order ends; polling of the new
     * orderId begins in the next onResume.
     */
    public void startPay(int vipLevel, String remainDay, final String orderId, String payChannel) {
        this.vipLevel = vipLevel;
        this.remainDay = remainDay;
        this.orderId = orderId;
        this.payChannel = payChannel;
        if (payDialog != null) {
            payDialog.stop();
            payDialog = null;
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Close");
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Subscription_Close", null);
                finish();
                break;
            case R.id.tv_update:
                // The continue events below are logged whether or not checkLogin passes and before
                // the VIP query returns.
                if (checkLogin()) {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                        public void onResult(UservipInfoResult result) {
                            super.onResult(result);
                            // Level 11 or higher counts as already subscribed, so no order is
                            // created; otherwise an order is created on pay channel "3" with no
                            // coins card.
                            if (result.info.userLevel >= 11) {
                                ToastUtils2.showLong(getString(R.string.already_black));
                            } else {
                                createOrder("3", null);
                            }
                        }
                    });

                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Continue");
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Subscription_Continue", null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_subscription);
        ButterKnife.bind(this);
        readOrderItem();
        initViews();
        billingManager = new BillingManager();
        billingManager.init(this);
        // A billing success first ends polling and clears the order, then updates the session and
        // shows the success dialog.
        billingManager.setCallback(new BillingManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                dismissPayDialog();
                HomepageSubscriptionActivity.this.onPaySuccess();
            }

            @Override
            public void onPayFailure() {
                ToastUtils2.showShort(getString(R.string.open_vip_failed));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the poller so it does not keep running after the activity is gone.
        super.onDestroy();
        if (payDialog != null) {
            payDialog.stop();
            payDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including return from an external payment screen; an existing
        // poller is reused and restarted with the current order id and channel.
        if (!TextUtils.isEmpty(orderId)) {
            if (payDialog == null) {
                payDialog = new OrderQueryPoller(this);
            }
            payDialog.start(orderId, payChannel);
        } else {
            if (payDialog != null) {
                payDialog.stop();
                payDialog = null;
            }
        }
    }

    /**
     * Receives WeChat payment responses on the main thread; any response first ends polling, then
     * ERR_OK counts as success, ERR_COMM as failure, and every other code as a cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveWxAuthCode(BaseResp baseResp) {
        dismissPayDialog();
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            onPaySuccess();
            MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Pay_Success");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
            ToastUtils2.showShort(getString(R.string.open_vip_failed));
            MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Pay_Fail");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Subscription_Pay_Fail", null);
        } else {
            ToastUtils2.showShort(getResources().getString(R.string.cancel_pay));
            MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Cancel_Pay");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Subscription_Cancel_Pay", null);
        }
    }
}

/*
 * Wraps the Play Billing client for one activity. init connects and replays owned in-app
 * purchases, and launchPurchase looks up one SKU and opens the purchase flow. The result then
 * arrives in onPurchasesUpdated through the listener set in init. Each completed purchase is
 * consumed or acknowledged, depending on isInApp, and then sent to the server for verification
 * with productId and its token; the server's answer goes to the PayCallback. init must run before
 * launchPurchase because it creates billingClient, and setProductId and setCallback must run
 * before the purchase completes because reportOrder reads both fields at the end of the
 * asynchronous chain.
 */
package com.syriRa.VCore.activity.member;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 谷歌支付管理类
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Chooses consume (true) or acknowledge (false) in handlePurchase; launchPurchase overwrites
     * it with its isSub argument, so it reflects the most recent launch.
     */
    boolean isInApp = true;

    /**
     * Receives the outcome of the server verification in reportOrder; a purchase that Play reports
     * as failed or cancelled never reaches it and only shows a toast.
     */
    public interface PayCallback {
        void onPaySuccess();
        void onPayFailure();
    }
    private BillingClient billingClient;
    private Activity activity;
    private PayCallback callback;

    /**
     * 服务器返回的id
     */
    private String productId;

    private void reportOrder(String id, String token) {
        if (productId == null) {
            if (callback != null) {
                callback.onPayFailure();
            }
        }
        // The server decides success: onPaySuccess fires only from onResult, while onError and
        // onFailed both end in onPayFailure.
        ApiClient.verifyGooglePurchase(id, token)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onPayFailure();
                        }
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        if (callback != null) {
                            callback.onPayFailure();
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        if (callback != null) {
                            callback.onPaySuccess();
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list with an OK code skips the loop, falls through both checks and shows the
        // error toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            ToastUtils.showLong(activity.getString(R.string.cancel_pay));
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            ToastUtils.showLong(activity.getString(R.string.error));
        }

    }

    /**
     * Only purchases in the PURCHASED state are processed; pending ones are ignored by this
     * method.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An already acknowledged purchase is neither consumed nor reported again; it only
            // shows the cancel_pay toast.
            if (!purchase.isAcknowledged()) {
                if (isInApp) {
                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    ConsumeParams params = builder.build();

                    // Consuming lets the same in-app product be bought again; the server report is
                    // sent from this callback once Play has answered, whatever response code it
                    // carries.
                    billingClient.consumeAsync(params, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            reportOrder(productId, purchase.getPurchaseToken());
                        }
                    });
                } else {
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

                    // Acknowledging keeps a non-consumed purchase from being refunded
                    // automatically by Play; as with consume, the report follows the response
                    // whatever its code.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            reportOrder(productId, purchase.getPurchaseToken());
                        }
                    });
                }
            } else {
                ToastUtils.showLong(activity.getString(R.string.cancel_pay));
            }
        }
    }

    public void init(Activity activity) {
        this.activity = activity;
        // Clears the server order id left from an earlier purchase; the caller supplies a fresh
        // one through setProductId before launching.
        productId = null;
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        // Pending purchases must be enabled before build, and the listener routes every purchase
        // update to onPurchasesUpdated.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Once connected, owned in-app purchases go through handlePurchase, so any
                    // that were bought but not yet consumed or acknowledged are finished and
                    // reported.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        handlePurchase(purchase);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * 拉起支付
     */
    public void launchPurchase(final String productId, boolean isSub) {

        LogUtils.e("会员订单的product_id为" + productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        // isSub true selects the INAPP type and leaves isInApp true, so the purchase is consumed;
        // false selects SUBS, and the purchase is later acknowledged.
        isInApp = isSub;
        if (!isSub) {
            builder.setSkusList(skuList);
            builder.setType(BillingClient.SkuType.SUBS);
        } else {
            builder.setSkusList(skuList);
            builder.setType(BillingClient.SkuType.INAPP);
        }
        // The flow is launched only from this asynchronous response and only for the entry whose
        // SKU equals productId; an empty or failed lookup launches nothing and calls no callback.
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails skuDetails : list) {
                        if (productId.equals(skuDetails.getSku())) {
                            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                            flowBuilder.setSkuDetails(skuDetails);
                            // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                            BillingFlowParams flowParams = flowBuilder.build();
                            billingClient.launchBillingFlow(BillingManager.this.activity, flowParams);
                        }
                    }
                }
            }
        });
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}

/*
 * Polls the server every two seconds for a payment order's status until the order is paid, reaches
 * a final status or runs out of retries. start stores the order and schedules the first query
 * through retryHandler. Each handler message bumps retryCount and calls queryOrder, whose response
 * decides whether to post another delayed message. On a paid status it notifies VipPayNotifier and
 * whichever of the two activity types created the poller. stop clears the order id, drops pending
 * messages and disposes the request in flight.
 */
package com.syriRa.VCore.activity.member;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syriRa.VCore.activity.HomepageSubscriptionActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.QueryPayOrder;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.vip.VipPayNotifier;
import com.syrira.common.utils.util.ToastUtils;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;

/**
 * 轮询查询订单状态
 */
public class OrderQueryPoller {
    /**
     * Weak references keep a pending poll from holding the activity alive; at most one of the two
     * is non-null, and both are null for any other BaseActivity type.
     */
    private final WeakReference<MemPayActivity> memPayActivityRef;
    private final WeakReference<HomepageSubscriptionActivity> homepageActivityRef;
    /**
     * 重试次数
     */
    private int retryCount = 1;
    private String orderId;
    private String payType;

    public OrderQueryPoller(BaseActivity activity) {
        if (activity instanceof MemPayActivity) {
            this.memPayActivityRef = new WeakReference<>((MemPayActivity) activity);
            this.homepageActivityRef = null;
        } else if (activity instanceof HomepageSubscriptionActivity) {
            this.memPayActivityRef = null;
            this.homepageActivityRef = new WeakReference<>((HomepageSubscriptionActivity) activity);
        } else {
            this.memPayActivityRef = null;
            this.homepageActivityRef = null;
        }
    }

    private Disposable disposable;

    /**
     * 执行重试的handler
     */
    private final Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                retryCount++;
                // retryCount starts at 1 and is incremented before the check, so one start allows
                // queries at counts 2 through 15, which is fourteen queries at most.
                if (retryCount <= 15) {
                    queryOrder();
                }
            }
        }
    };

    /**
     * 取消查询订单
     */
    private void cancelQuery() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 查询订单状态
     */
    private void queryOrder() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Disposing the previous subscription first keeps at most one request in flight.
        cancelQuery();
        disposable = ApiClient.queryPayOrder(orderId, payType).subscribeWith(new ResultObserver<ResultInfo<QueryPayOrder>>() {
            @Override
            public void onResult(ResultInfo<QueryPayOrder> result) {
                super.onResult(result);
                if (result.info != null) {
                    //code等于200，支付成功
                    if ("200".equals(result.info.getStatus_code())) {
                        // payType "0" is reported as alipay; any other value is reported as
                        // wechat.
                        com.bytedance.applog.game.GameReportHelper.onEventPurchase("vip", "会员", "", 1, "0".equals(payType)?"alipay":"wechat", "¥", true, 1);
                        VipPayNotifier.notifyVipPaid();
                        if (memPayActivityRef != null && memPayActivityRef.get() != null) {
                            memPayActivityRef.get().onPaySuccess();
                        } else if (homepageActivityRef != null && homepageActivityRef.get() != null) {
                            homepageActivityRef.get().onPaySuccess();
                        }
                        ToastUtils.showShort("支付成功");
                    } else if ("201".equals(result.info.getStatus_code())) {
                        // 不再重试
                    } else if ("202".equals(result.info.getStatus_code())) {
                        // Status codes 202 and 401, a missing info body and a failed call each
                        // schedule another attempt; any status code not listed ends polling
                        // without a message.
                        retryHandler.sendEmptyMessageDelayed(1, 2000);
                    } else if ("401".equals(result.info.getStatus_code())) {
                        retryHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                } else {
                    retryHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                retryHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }.setIsShowToast(false));
    }

    /**
     * 停止
     */
    public void stop() {
        orderId = null;
        retryHandler.removeMessages(1);
        cancelQuery();
    }

    /**
     * 启动
     */
    public void start(String orderId, String payType) {
        this.orderId = orderId;
        this.payType = payType;
        retryCount = 1;
        retryHandler.removeMessages(1);
        // The first query runs after the same two-second delay as the retries, not immediately.
        retryHandler.sendEmptyMessageDelayed(1, 2000);
    }
}

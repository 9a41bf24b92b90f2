/*
 * Serves the video-extract module: it logs analytics events, decides whether the user may use the
 * feature, and turns speech recognition of a video URL into one sentence of text. setListener
 * grants use at user level 1 or more and otherwise hands off to SalesCheckCallback. That callback
 * may answer directly, park the listener in pendingCallback, or reach showPayDialog and
 * showVipDialog through GoldCoinBalanceCallback. A parked listener is released only by a
 * NotifyEvent of code 529, which needs onCreate to have registered this instance on EventBus.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.provider.video_extract_text.ExtractFlagListener;
import com.brareto.route.provider.video_extract_text.ExtractResultListener;
import com.brareto.route.provider.video_extract_text.MainSubscribeVideoExtractProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/main/mainFromVideoExtract")
public class VideoExtractMainProvider implements MainSubscribeVideoExtractProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void startExtract(Activity context, String event) {
        // Records the given event name with the Umeng analytics agent and does nothing else.
        MobclickAgent.onEvent(context, event);
    }

    @Override
    public void setListener(Activity context, ExtractFlagListener listener) {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult info) {
                super.onResult(info);
                // Level 0 or below goes through the sales check; errors and failed responses
                // answer false.
                if (info.info.userLevel >= 1) {
                    listener.onResult(true);
                } else {
                    checkSalesThenPay(context, listener);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.onResult(false);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                listener.onResult(false);
            }
        });
    }

    /**
     * 三步走:
     * 1,查询售卖;
     * 2,需要付费,询问支付方式
     * 3,显示支付框
     */
    private void checkSalesThenPay(Activity context, ExtractFlagListener listener) {
        // The function id 49 is the same one that SalesCheckCallback records and passes to the pay
        // dialogs.
        ApiClient.listFuncSales(49, "").subscribe(new SalesCheckCallback(this, listener, context));
    }

    /**
     * Package-visible so SalesCheckCallback can set it. Only one listener is held, so a second
     * gold-coin flow replaces the first before it is answered.
     */
    ExtractFlagListener pendingCallback;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        pendingCallback = null;
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 529) {
            if (pendingCallback != null) {
                // Cleared after use, so one event answers the listener once; events with no parked
                // listener are ignored.
                pendingCallback.onResult(true);
                pendingCallback = null;
            }
        }
    }

    @Override
    public void extractText(Activity context, String url, ExtractResultListener listener) {
        new VoiceRecognitionTask(context, url, 10, "0", 0, new VoiceRecognitionTask.ResultCallback() {
            @Override
            public void onResult4(List<TimeTxtBean> txtBeanList, String musicPath) {
                //将结果组成最终的结果
                StringBuilder sb = new StringBuilder();
                // Joins segments with a full-width comma, then swaps the last comma for a full
                // stop. For example, ["a","b"] gives "a，b。", and an empty list gives "".
                for (TimeTxtBean bean : txtBeanList) {
                    sb.append(bean.getSectionTxt());
                    sb.append("，");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append("。");
                }
                listener.onSuccess(sb.toString());
            }

            @Override
            public void cancel() {
                listener.onFailed();
            }

            @Override
            public void onFailed2(String event) {
                listener.onFailed();
            }
        }, false).start();
    }

    /**
     * Opens the buy dialog with the current balance and the price; it gets no listener, so this
     * path does not answer the extract listener.
     */
    final void showVipDialog(AppCompatActivity context, int goldCoinAmount, int price) {
        DiamondBuyDialog diamondBuyDialog = DiamondBuyDialog
                .newInstanceFull(
                        goldCoinAmount,
                        price,
                        2,
                        false,
                        1,
                        "无限制使用保存");
        diamondBuyDialog.show(context.getSupportFragmentManager());
    }

    final void showPayDialog(AppCompatActivity context, int goldCoinAmount, int funcId, int price, ExtractFlagListener listener) {
        DiamondPayDialog payDialog = DiamondPayDialog.newInstanceWithVip(
                goldCoinAmount, funcId, 2,
                Integer.toString(price), false,
                11, "无限制使用保存",
                new PayResultCallback() {
                    @Override
                    public void onError(String event) {
                        // A failed payment only shows a toast and leaves the listener unanswered;
                        // success reports true.
                        ToastUtils2.showLong("支付失败");
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils2.showLong("支付成功");
                        listener.onResult(true);
                    }
                }
        );
        payDialog.show(context.getSupportFragmentManager());
    }
}

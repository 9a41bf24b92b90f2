/*
 * Runs the subscription purchase screen. It lists the order items passed to start and lets the
 * user pick one. The upgrade button checks login and VIP level, creates an order through
 * ApiClient, and launches WeChat pay with the returned parameters. The outcome arrives two ways:
 * as a BaseResp on EventBus, handled by reciveWxAuthCode, and through an OrderQueryPoller that
 * onResume runs while payOrderId is non-empty. setPayInfo fills payOrderId, payTag, level and
 * remainDay when an order is created, and dismissMemberDialog clears payOrderId once a result
 * arrives.
 */
package com.syriRa.VCore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.member.OrderQueryPoller;
import com.syriRa.VCore.adapter.SelectableOrderItemAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.OrderItemResult;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.VipPaySuccessDialog;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageNewSubscriptionActivity extends BaseActivity {
    @BindView(R.id.tv_welcome)
    TextView tvWelcome;
    @BindView(R.id.tv_brareto)
    TextView tvBrareto;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.vv_homepage_bg)
    VideoView vvHomepageBg;
    @BindView(R.id.rv_item)
    RecyclerView rvItem;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    /**
     * initData hands this list to the adapter before readOrderItems fills it, so both refer to the
     * same list object.
     */
    List<OrderItemResult.OrderItem> orderItems = new ArrayList<>();
    SelectableOrderItemAdapter adapter;
    /**
     * This is the item a purchase is made for. readOrderItems sets it to the first item, so buying
     * works without a tap.
     */
    OrderItemResult.OrderItem selectedItem;
    /**
     * Stays -1 until the user taps a row, even though row 0 is already marked selected. The click
     * handler relies on this.
     */
    int selectedPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_homepage_subscription);
        ButterKnife.bind(this);
        initWelcomeText();
        // initData must run before readOrderItems, because it creates the adapter around
        // orderItems.
        initData();
        readOrderItems();
    }

    private void readOrderItems() {
        // The items come from the "orderItems" extra written by start. The first one is marked
        // selected so the list opens with a default choice.
        List<OrderItemResult.OrderItem> items = (List<OrderItemResult.OrderItem>) getIntent().getSerializableExtra("orderItems");
        if (items.size() > 0) {
            OrderItemResult.OrderItem first = items.get(0);
            first.setSelect(true);
            selectedItem = items.get(0);
        }
        orderItems.addAll(items);
    }

    private void initWelcomeText() {

        tvWelcome.setText("欢迎使用");

        applyGradientText(tvBrareto, "美册");

        applyGradientText(tvDesc, "即刻畅享全部功能");
    }

    private void applyGradientText(TextView textView, String text) {
        textView.setText(text);
        // Estimates the gradient width as text size times character count. For example, 40px text
        // with 4 characters gives 160px; beyond that width, CLAMP keeps the end color.
        float textLength = textView.getPaint().getTextSize() * textView.getText().length();

        LinearGradient linearGradient = new LinearGradient(0, 0, textLength, 0,

                Color.parseColor("#FF549D"), Color.parseColor("#B94CFA"),

                Shader.TileMode.CLAMP);

        textView.getPaint().setShader(linearGradient);

        // invalidate forces a redraw so the new shader takes effect on text already set.
        textView.invalidate();
    }

    /**
     * setPayInfo stores these when an order is created. onPaySuccess then writes them into the
     * session and passes them to VipPaySuccessDialog.
     */
    int level;
    String remainDay;


    /**
     * Polls the order status while a payment is pending and is null otherwise. onResume creates
     * it; setPayInfo, dismissMemberDialog, onDestroy and onResume stop and clear it.
     */
    OrderQueryPoller memberDialog;


    private IWXAPI api;
    /**
     * id is sent to createOrder and kept as payTag for the poller. payid is passed through as the
     * third argument, and the only caller passes null.
     */
    private void requestWxPay(String id, String payid) {
        if (this.selectedItem == null) {
            ToastUtils2.showLong("请先选择套餐");
            return;
        }
        ApiClient.createOrder(selectedItem.getId(), id, payid).subscribe(new ResultObserver<RspPayParam>() {
            @Override
            public void onResult(RspPayParam param) {
                super.onResult(param);
                // The order id is saved before WeChat opens, so onResume can start polling it when
                // the user comes back.
                payOrderId = param.getId();
                if (selectedItem != null) {
                    // Records level 11, the same level onClick treats as already upgraded, with
                    // the item's day count as remainDay. setPayInfo also stops any poller left
                    // from an earlier order.
                    setPayInfo(11, selectedItem.getDay_num(),payOrderId, id);
                }
                // api is created once and reused. The app id chosen depends on
                // AppConfig.alternateApp.
                if (api == null) {
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    api = WXAPIFactory.createWXAPI(getApplicationContext(), AppConfig.alternateApp ? "YOUR_WX_APP_ID_A" : "YOUR_WX_APP_ID_B");
                }
                // Every field except packageValue is copied from the server's order response, and
                // packageValue is the fixed "Sign=WXPay".
                PayReq req = new PayReq();

                req.appId = param.getAppid();
                req.partnerId = param.getMch_id();
                req.prepayId = param.getPrepay_id();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = param.getNonce_str();
                req.timeStamp = param.timestamp;
                req.sign = param.getSign();

                //发起微信支付
                api.sendReq(req);
            }
        });
    }


    private void showSubscribePopup() {
        // The dialog's dismiss callback sets RESULT_OK and finishes, so the screen closes only
        // after the user dismisses the success dialog.
        new VipPaySuccessDialog(this, level, remainDay).setCallback(new VipPaySuccessDialog.VipSuccessCallback() {
            @Override
            public void onDismissed() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The cast to Serializable needs a list that is serializable at runtime, such as ArrayList;
     * any other list throws ClassCastException here.
     */
    public static void start(Context from, List<OrderItemResult.OrderItem> items) {
        Intent intent = new Intent(from, HomepageNewSubscriptionActivity.class);
        intent.putExtra("orderItems", (Serializable) items);
        from.startActivity(intent);
    }

    /**
     * Clears the flag and pushes the item back to the adapter, so the row redraws as unselected.
     */
    private void deselectItem(int position) {
        OrderItemResult.OrderItem item = orderItems.get(position);
        item.setSelect(false);
        orderItems.set(position, item);
        adapter.setData(position, item);
    }

    private void initData() {
        adapter = new SelectableOrderItemAdapter(orderItems);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                OrderItemResult.OrderItem item = orderItems.get(position);
                selectedItem = orderItems.get(position);
                item.setSelect(true);
                orderItems.set(position, item);
                HomepageNewSubscriptionActivity.this.adapter.setData(position, item);
                // Keeps only one row selected. A later tap clears the previously tapped row. A
                // first tap on any row but 0 clears row 0, which readOrderItems preselected. For
                // example, tapping 2 first clears 0 and tapping 1 next clears 2; tapping 0 first
                // clears nothing.
                if (selectedPosition != -1 && selectedPosition != position) {
                    deselectItem(selectedPosition);
                } else if (selectedPosition == -1 && position != 0) {
                    deselectItem(0);
                }
                selectedPosition = position;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvItem.setLayoutManager(layoutManager);
        rvItem.setAdapter(adapter);
        // Loads a video from this app package's resources as the looping background.
        vvHomepageBg.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131820554"));
        vvHomepageBg.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the screen keeps working without the background.
                return true;
            }
        });

        vvHomepageBg.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置视频循环播放
                mp.start();
                // Looping is enabled once prepared, so the background repeats without a completion
                // listener.
                mp.setLooping(true);
            }
        });
        vvHomepageBg.start();
    }

    /**
     * Saves the account pay info and drops the cached VIP info. It then writes the new level and
     * remainDay into the stored user info and asks for VIP info again before showing the success
     * dialog.
     */
    public void onPaySuccess() {
        UserInfo info = UserSession.getUserInfo();
        UserSession.saveAccountPayInfo();
        UserSession.clearVipInfo();
        info.setUserLevel(level + "");
        info.setRemainDay(remainDay);
        UserSession.setUserInfo(info);
        UserSession.getVipInfo();

        showSubscribePopup();
    }

    public void setPayInfo(int level, String remainDay, String id, String tag) {
        this.level = level;
        this.remainDay = remainDay;
        this.payOrderId = id;
        this.payTag = tag;
        // A new order replaces any one being polled. onResume restarts polling with the new
        // payOrderId.
        if (memberDialog != null) {
            memberDialog.stop();
            memberDialog = null;
        }

    }

    private String payOrderId;
    private String payTag;

    /**
     * Clearing payOrderId stops onResume from restarting the poller once a result is known.
     */
    public void dismissMemberDialog() {
        payOrderId = "";
        if (memberDialog != null) {
            memberDialog.stop();
            memberDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberDialog != null) {
            memberDialog.stop();
            memberDialog = null;
        }

        // 释放VideoView资源
        if (this.vvHomepageBg != null) {
            // Stops playback and drops the listeners and the field, so the destroyed activity
            // releases the player.
            this.vvHomepageBg.stopPlayback();
            this.vvHomepageBg.setOnCompletionListener(null);
            this.vvHomepageBg.setOnPreparedListener(null);
            this.vvHomepageBg = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty payOrderId means a payment is still open, for example on return from WeChat.
        // The existing poller is reused and started again on each resume; otherwise it is stopped.
        if (!TextUtils.isEmpty(payOrderId)) {
            if (memberDialog == null) {
                memberDialog = new OrderQueryPoller(this);
            }
            memberDialog.start(payOrderId, payTag);

        } else {
            if (memberDialog != null) {
                memberDialog.stop();
                memberDialog = null;
            }
        }
    }


    @OnClick({R.id.iv_close, R.id.tv_update, R.id.tv_user, R.id.tv_pp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Close");
                finish();
                break;
            case R.id.tv_update:
                // Buying happens only when logged in. Fresh VIP info is fetched and the purchase
                // is refused at level 11 or above. The analytics event below is logged whether or
                // not the user is logged in.
                if (checkLogin()) {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                        public void onResult(UservipInfoResult result) {
                            super.onResult(result);
                            if (result.info.userLevel >= 11) {
                                ToastUtils2.showLong("您已经是黑钻会员，无需升级");
                                return;
                            }
                            requestWxPay("1", null);
                        }
                    });
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Continue");
                break;
            case R.id.tv_user:
                AboutProtocolActivity.start(this, 1);
                break;
            case R.id.tv_pp:
                AboutProtocolActivity.start(this, 3);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveWxAuthCode(BaseResp baseResp) {
        dismissMemberDialog();
        if (baseResp.errCode == 0) {
            onPaySuccess();
            MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Pay_Success");
        } else if (baseResp.errCode == -1) {
            ToastUtils2.showShort("支付失败");
            MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Pay_Fail");
        } else {
            ToastUtils2.showShort("取消支付");
            MobclickAgent.onEvent(getApplicationContext(), "Click_Subscription_Cancel_Pay");
        }
    }
}

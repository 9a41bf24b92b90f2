/*
 * A bottom-sheet dialog fragment that lets the user pay for an item with gold coins, or buy coins
 * when the balance is too low. A caller sets the scene, the coin cost and the source id through
 * showWithParams before the view is built. onViewCreated installs a back-key hook and calls
 * initView. initView fetches the account balance and shows either the pay panel or the recharge
 * panel, with texts chosen by scene. Clicks then charge coins through payByGoldCoin, or create a
 * recharge order and hand it to the billing manager through createPayOrder.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseBottomSheetDialogFragment;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.member.BillingManager;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;
import com.syriRa.VCore.entity.gold_coin.GoldAccountBean;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.CommonSingleDialog;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 金币支付弹窗
 */
public class GoldCoinPayDlg extends BaseBottomSheetDialogFragment {

    @BindView(R.id.ll_transparent_view)
    LinearLayout llTransparentView;
    @BindView(R.id.tv_need_gold_coin)
    TextView tvNeedGoldCoin;
    @BindView(R.id.tv_gold_coin_about)
    TextView tvGoldCoinAbout;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.rv_gold_recharge)
    RecyclerView rvGoldRecharge;
    @BindView(R.id.tv_cur_gold_coin)
    TextView tvCurGoldCoin;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_need_gold_coin_desc)
    TextView tvNeedGoldCoinDesc;
    @BindView(R.id.tv_open_vip)
    TextView tvOpenVip;
    @BindView(R.id.tv_open_vip_desc)
    TextView tvOpenVipDesc;
    @BindView(R.id.ll_gold_coin_pay)
    LinearLayout llGoldCoinPay;
    @BindView(R.id.ll_buy_gold_coin)
    LinearLayout llBuyGoldCoin;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_produce_price)
    TextView tvProducePrice;
    @BindView(R.id.tv_produce_title)
    TextView tvProduceTitle;
    @BindView(R.id.tv_cur_gold_coin2)
    TextView tvCurGoldCoin2;
    @BindView(R.id.tv_need_gold_coin2)
    TextView tvNeedGoldCoin2;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_buy_gold_coin)
    TextView tvBuyGoldCoin;
    @BindView(R.id.tv_pay_gold_coin)
    TextView tvPayGoldCoin;
    /**
     * Scene code, read as 1 to 4 across the class: it picks the panel texts, the analytics labels,
     * the rule text and the member type offered. Scene 2 is only singled out when sourceId is
     * "16". Defaults to 1 when set by nothing else.
     */
    private int payScene = 1;
    /**
     * Coin cost of the item; compared with the fetched balance to choose between paying and
     * recharging.
     */
    private float needCoin = 0;
    /**
     * Mirrors the agreement checkbox through its listener; the purchase button refuses to start an
     * order while it is false.
     */
    private boolean agreed = true;
    /**
     * Only created in initRechargeList, which runs only when the balance is below needCoin.
     */
    private CoinItemAdapter adapter;
    /**
     * Created and initialised at the end of initView; createPayOrder bails out with a log if it is
     * still null.
     */
    private BillingManager billingClient;
    /**
     * Assigned inside the runnable posted from onStart, which runs before the callback that reads
     * it is registered.
     */
    private BottomSheetBehavior<View> bottomSheet;
    private MarketingDialog tipDialog;
    private String sourceId;

    /**
     * True when the stored ONLY_OPEN_MEMBERSHIP flag is 0 (also the default when absent) and the
     * coin-purchase confirmation panel is hidden. Close, back key and full-height layout all
     * depend on this check.
     */
    public boolean shouldShowRecharge() {
        int onlyOpenMembership = SpUtils.getInstance().getInt("ONLY_OPEN_MEMBERSHIP", 0);
        return onlyOpenMembership == 0 && llBuyGoldCoin.getVisibility() == View.GONE;
    }

    /**
     * When the check passes, a MarketingDialog is shown instead of closing, so the sheet stays
     * open; otherwise the fragment is dismissed.
     */
    public void handleClose() {
        if (shouldShowRecharge()) {
            tipDialog = new MarketingDialog(getContext(), null);
            tipDialog.show();
        } else {
            dismiss();
        }
    }

    /**
     * The fields must be set before show, because onViewCreated and initView read payScene,
     * needCoin and sourceId as soon as the view is built.
     */
    public void showWithParams(FragmentManager manager, String tag, int payScene,
            float needCoin, Activity event, boolean canPayWithoutLogin, String sourceId) {

        this.payScene = payScene;
        this.needCoin = needCoin;
        this.sourceId = sourceId;
        super.show(manager, tag);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gold_cion_pay;
    }


    /**
     * Only when shouldShowRecharge holds is the sheet forced to full screen. Its container is set
     * to MATCH_PARENT here, and the rest waits for the posted runnable.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (shouldShowRecharge()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            View contentView = getView();
            // Posted so it runs after layout, once the content view has a CoordinatorLayout parent
            // whose layout params carry the bottom-sheet behavior.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    View parent = (View) contentView.getParent();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                    CoordinatorLayout.Behavior behavior = params.getBehavior();
                    bottomSheet = (BottomSheetBehavior<View>) behavior;
                    bottomSheet.setBottomSheetCallback(bottomSheetCallback);
                    // Peek height equals the display height, so the sheet opens fully shown.
                    // Background colour 0 makes the parent transparent so the layout's own
                    // transparent area shows through.
                    int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    bottomSheet.setPeekHeight(height);
                    parent.setBackgroundColor(0);

                }
            });
        }
    }

    /**
     * Any drag is answered by snapping back to STATE_EXPANDED, so the user cannot swipe the sheet
     * away and must close it through handleClose.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        GoldCoinPayDlg.this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            };

    /**
     * Spends coins for the current scene; pos is the sourceId passed in. Errors and failed results
     * show a template-purchase toast for scene 1 and a generic coin-payment toast for other
     * scenes. An onResult whose status is not "OK" does nothing.
     */
    private void payByGoldCoin(int sceneId, String pos) {
        ApiClient.chargeItem(sceneId, pos)
                .subscribe(new ResultObserver<Result>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils2.showShort(sceneId == 1 ? "模板购买失败" : "金币支付失败");
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        ToastUtils2.showShort(sceneId == 1 ? "模板购买失败" : "金币支付失败");

                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        // Each scene logs its own success label with pos and needCoin. For
                        // example, scene 3 with pos "7" and needCoin 5 gives the label
                        // text-to-speech_7_5.0.
                        if ("OK".equals(result.status)) {
                            if (sceneId == 2 && "16".equals(sourceId)) {
                                MobclickAgent.onEvent(getContext(), "Display_Gold_Pay_Pay_Success", "万物抠图_null_" + needCoin);
                            }
                            if (sceneId == 3) {
                                MobclickAgent.onEvent(getContext(), "Display_Gold_Pay_Pay_Success", "文字转语音_" + pos + "_" + needCoin);
                            }
                            if (sceneId == 1) {
                                // Only for templates, the material held by AeTemplateManager is
                                // marked paid so later code sees it as bought.
                                AeTemplateManager.getInstance().getMaterial().setIs_paid("true");
                                MobclickAgent.onEvent(getContext(), "Display_Gold_Pay_Pay_Success", "特效模板_" + pos + "_" + needCoin);
                            }
                            if (sceneId == 4) {
                                MobclickAgent.onEvent(getContext(), "Display_Gold_Pay_Pay_Success", "素材广场_" + pos + "_" + needCoin);
                            }
                            // Event 529 is broadcast to other EventBus subscribers after every
                            // successful charge, whatever the scene.
                            EventBus.getDefault().post(new NotifyEvent(529));
                            ToastUtils2.showShort(sceneId == 1 ? "模板购买成功" : "金币支付成功");
                            // Unlike dismiss, this does not throw if the response arrives after
                            // the fragment's state is saved.
                            dismissAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * @param sourceDesc 充值来源描述
     */
    private void createPayOrder(final CoinItemBean coinItem, final String payType, final String sourceDesc) {
        // Creates a server-side recharge order for the chosen coin item. The host activity, if it
        // implements GoldCoinView, is told through onSubmit before the payment type is checked, so
        // it is notified even when billing later bails out.
        ApiClient
                .createRechargeOrder(coinItem.getId(), payType)
                .subscribe(new ResultObserver<RspPayParam>() {
                    @Override
                    public void onResult(RspPayParam rspPayParam) {
                        super.onResult(rspPayParam);
                        final String id = rspPayParam.getId();
                        GoldCoinView parentGoldPayDlg = null;
                        if (getActivity() instanceof GoldCoinView) {
                            parentGoldPayDlg = (GoldCoinView) getActivity();
                        }
                        if (parentGoldPayDlg != null) {
                            parentGoldPayDlg.onSubmit(id, payType, sourceDesc);
                        }
                        // Only type "3" leads on to the billing manager; other types stop after
                        // notifying the host.
                        if ("3".equals(payType)) {
                            if (billingClient == null) {
                                LogUtils.e("billingClient为null");
                                return;
                            }
                            // The server order id is passed as the product id, while the store
                            // purchase uses the item's Google product id.
                            billingClient.setProductId(id);
                            billingClient.launchPurchase(coinItem.getProduct_id_google(), true);
                            final GoldCoinView finalParentGoldPayDlg = parentGoldPayDlg;
                            // The callback is attached after launchPurchase is called and captures
                            // the host reference found above.
                            billingClient.setCallback(new BillingManager.PayCallback() {
                                @Override
                                public void onPaySuccess() {
                                    // Revenue is read from the adapter's current selection at
                                    // callback time, not from coinItem. The price string must
                                    // parse as a float for the numeric event.
                                    Map<String, Object> eventValue = new HashMap<>();
                                    eventValue.put("af_revenue",
                                            adapter.getSelectedItem().getPrice());
                                    eventValue.put("af_currency", "CNY");
                                    AppsFlyerLib.getInstance().logEvent(getContext(),
                                            "Buy_Gold_Success",
                                            eventValue);
                                    MobclickAgent.onEvent(getContext(), "Gold_Pay_Amount",
                                            adapter.getSelectedItem().getPrice());
                                    Map<String, Object> map2 = new HashMap<>();
                                    map2.put("price", Float.parseFloat(adapter.getSelectedItem().getPrice()));
                                    MobclickAgent.onEventObject(getContext(), "Gold_Pay_Amount_Num", map2);
                                    // On success the host gets onLoadError followed by onRefresh;
                                    // a host that is not a GoldCoinView receives nothing.
                                    GoldCoinView goldCoinView = finalParentGoldPayDlg;
                                    if (goldCoinView != null) {
                                        goldCoinView.onLoadError();
                                        goldCoinView.onRefresh();
                                    }
                                }

                                @Override
                                public void onPayFailure() {
                                    // A failed purchase only asks the host to refresh.
                                    GoldCoinView goldCoinView = finalParentGoldPayDlg;
                                    if (goldCoinView != null) {
                                        goldCoinView.onRefresh();
                                    }
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Builds the horizontal coin-package list and fills it from the server. It is called only from
     * the low-balance branch of initView.
     */
    private void initRechargeList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Prefetching 3 items lets the first packages lay out together when the horizontal list
        // first scrolls into view.
        linearLayoutManager.setInitialPrefetchItemCount(3);
        rvGoldRecharge.setLayoutManager(linearLayoutManager);
        adapter = new CoinItemAdapter(getContext());
        rvGoldRecharge.setAdapter(adapter);
        ((SimpleItemAnimator) rvGoldRecharge.getItemAnimator()).setSupportsChangeAnimations(false);//防止item闪烁
        // The adapter is created empty and receives its data when this request returns.
        ApiClient.listCoinItemsRecharge().subscribe(new ResultObserver2<ResultList<CoinItemBean>>() {
            @Override
            public void onResult(ResultList<CoinItemBean> rspList) {
                adapter.setNewData(rspList.getList());
            }
        });
    }

    /**
     * Sets up both panels and starts the balance request. The request is asynchronous, so the
     * static texts below are set before the panel choice is made.
     */
    private void initView() {
        if (shouldShowRecharge()) {
            llTransparentView.setVisibility(View.VISIBLE);
        }
        //获取用户信息
        ApiClient.getGoldAccountInfo().subscribe(new ResultObserver2<GoldAccountBean>() {

            @Override
            public void onResult(GoldAccountBean goldAccountBean) {
                // A missing info object or an empty amount leaves both panels as the layout
                // defines them, and the recharge list is never loaded.
                if (goldAccountBean.getInfo() != null && !TextUtils.isEmpty(goldAccountBean.getInfo().getAmount())) {
                    // Float concatenation shows whole amounts with a decimal, so a balance of 30
                    // is shown as "30.0金币".
                    float goldCoin = Float.parseFloat(goldAccountBean.getInfo().getAmount());
                    if (tvCurGoldCoin != null) {
                        tvCurGoldCoin.setText(goldCoin + "金币");
                    }
                    if (tvCurGoldCoin2 != null) {
                        tvCurGoldCoin2.setText(goldCoin + "金币");
                    }
                    // Balance at least equal to the cost shows the pay panel. For example, balance
                    // 50 and cost 50 pays, while balance 30 and cost 50 falls to the recharge
                    // branch.
                    if (goldCoin >= needCoin && llPay != null && llRecharge != null && tvTitle != null) {
                        tvTitle.setText("金币支付");
                        llPay.setVisibility(View.VISIBLE);
                        llRecharge.setVisibility(View.GONE);
                    } else if (llPay != null && llRecharge != null && tvTitle != null) {
                        if (payScene == 2 && "16".equals(sourceId)) {
                            MobclickAgent.onEvent(getContext(), "Display_Buy_Gold", "万物抠图");
                        }
                        if (payScene == 3) {
                            MobclickAgent.onEvent(getContext(), "Display_Buy_Gold", "声优");
                        }
                        if (payScene == 1) {
                            MobclickAgent.onEvent(getContext(), "Display_Buy_Gold", "特效模板");
                        }
                        if (payScene == 4) {
                            MobclickAgent.onEvent(getContext(), "Display_Buy_Gold", "素材广场");
                        }
                        tvTitle.setText("充值金币");
                        llPay.setVisibility(View.GONE);
                        llRecharge.setVisibility(View.VISIBLE);
                        // Loading the list here is the only place the adapter gets created.
                        initRechargeList();
                    }
                }
            }
        });
        // needCoin is a float, so a cost of 5 appears as "5.0金币".
        tvNeedGoldCoin.setText(needCoin + "金币");
        tvNeedGoldCoin2.setText(needCoin + "金币");
        tvOpenVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Keeps agreed in step with the checkbox; its starting value of true assumes the box
        // begins checked.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        // Scene 1 shows the rules link; scenes 3 and 4 turn it on again below, and scene 2 keeps
        // it hidden.
        tvGoldCoinAbout.setVisibility(payScene == 1 ? View.VISIBLE : View.GONE);
        // Scene 2 with source "16" gets image-saving texts; any other scene 2 source gets generic
        // feature texts.
        if (payScene == 2 && "16".equals(sourceId)) {
            tvNeedGoldCoinDesc.setText("保存图片需要支付");
            tvOpenVipDesc.setText("无限制保存图片");
        } else if (payScene == 2) {
            tvNeedGoldCoinDesc.setText("当前功能需要支付");
            tvOpenVipDesc.setText("无限制保存当前功能");
        }

        // Scenes 3 and 4 also relabel the VIP link to the black-diamond membership, matching the
        // pay type chosen in onViewClick.
        if (payScene == 3) {
            tvGoldCoinAbout.setVisibility(View.VISIBLE);
            tvOpenVip.setText("开通黑钻会员");
            tvOpenVipDesc.setText("无限制免费使用精品声优");
            tvNeedGoldCoinDesc.setText("当前声优需要支付");
        }
        if (payScene == 4) {
            tvGoldCoinAbout.setVisibility(View.VISIBLE);
            tvOpenVip.setText("开通黑钻会员");
            tvOpenVipDesc.setText("无限制免费下载素材");
            tvNeedGoldCoinDesc.setText("当前素材需要支付");
        }

        // The billing manager is bound to the host activity here, after the balance request has
        // started and before any purchase click can reach createPayOrder.
        billingClient = new BillingManager();
        billingClient.init(getActivity());
    }

    /**
     * One click handler for all bound views, dispatched by view id.
     */
    @OnClick({R.id.tv_user_agreement, R.id.tv_gold_coin_about, R.id.ll_transparent_view,
            R.id.tv_pay_by_google, R.id.iv_back,
            R.id.tv_privacy, R.id.tv_buy_gold_coin,
            R.id.tv_pay_gold_coin,
            R.id.tv_open_vip})
    public void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_user_agreement) {
            AboutProtocolActivity.start(getContext(), 1);
        } else if (i == R.id.tv_gold_coin_about) {
            String ruleDetail = "";
            String ruleContent = "1、1元人民币=10金币；\n";
            if (payScene == 4) {
                ruleDetail = "2、购买一次素材只能下载一次，下载完成后，下次下载需要再次支付；\n";
            } else if (payScene == 3) {
                ruleDetail = "2、购买一次声优只能使用一次，制作完成后，下次使用需要再次支付；\n";
            } else {
                ruleDetail = "2、当前模板金币购买后使用期限为3个月（会员为会员期限）；\n";
            }
            ruleDetail += "3、充值未完成前，请不要退出APP，否则可能出现充值未到账的情况；\n" +
                    "4、充值订单支付完成后，金币将在1分钟内到账；\n" +
                    " 5、您知晓并确认，用户一旦充值成功，金币币充值即确定完成。星映不提供退还或逆向兑换服务； \n" +
                    "6、金币充值及使用最终解释权归星映官方所有，如有疑问，请咨询客服。";
            CommonSingleDialog ruleDialog = new CommonSingleDialog(getContext());
            ruleDialog.setContent("规则说明", 18, ruleContent + ruleDetail, 14, "我知道了", 18);
            ruleDialog.show();
            // The analytics event depends on which panel is showing: the pay panel or the recharge
            // panel.
            if (llPay.getVisibility() == View.VISIBLE) {
                MobclickAgent.onEvent(getContext(), "Click_Gold_Pay_Rule");
            } else {
                MobclickAgent.onEvent(getContext(), "Click_Buy_Gold_Rule");
            }
        } else if (i == R.id.ll_transparent_view) {
            handleClose();
        } else if (i == R.id.tv_pay_by_google) {
            // Purchases need the agreement box checked; otherwise only a toast is shown.
            if (agreed) {
                // With no package selected nothing happens. The selected item's title serves both
                // as the analytics label and as the source description passed to the host.
                CoinItemBean selectedItem = adapter.getSelectedItem();
                if (selectedItem != null) {
                    MobclickAgent.onEvent(getContext(), "Click_Payment_Types_Alipay_Pay",
                            selectedItem.getTitle());
                    createPayOrder(selectedItem, "3", selectedItem.getTitle());
                }
            } else {
                ToastUtils2.showShort("请先同意我们的《用户协议》及《隐私协议》");
            }
        } else if (i == R.id.tv_privacy) {
            AboutProtocolActivity.start(getContext(), 3);
        } else if (i == R.id.tv_pay_gold_coin) {
            MobclickAgent.onEvent(getContext(), "Click_Gold_Pay_Pay_Now");
            // sourceId is sent as the position argument of the charge request.
            payByGoldCoin(payScene, sourceId);
        } else if (i == R.id.iv_back) {
            // Returns from the confirmation panel to the main panel, which makes
            // shouldShowRecharge true again when the flag is 0.
            llBuyGoldCoin.setVisibility(View.GONE);
            llGoldCoinPay.setVisibility(View.VISIBLE);

        } else if (i == R.id.tv_buy_gold_coin) {
            CoinItemBean coinItemBean = adapter.getSelectedItem();
            if (coinItemBean != null) {
                // The price is truncated to an int for display, so "12.9" shows as "12".
                tvProducePrice.setText((int) Float.parseFloat(coinItemBean.getPrice()) + "");
                tvProduceTitle.setText(coinItemBean.getTitle());
                MobclickAgent.onEvent(getContext(), "Click_Buy_Gold_Buy_now",
                        coinItemBean.getTitle());
            }
            // The confirmation panel opens even when nothing is selected, leaving the previous
            // price and title texts in place.
            llGoldCoinPay.setVisibility(View.GONE);
            llBuyGoldCoin.setVisibility(View.VISIBLE);

        } else if (i == R.id.tv_open_vip) {
            if (llPay.getVisibility() == View.VISIBLE) {
                MobclickAgent.onEvent(getContext(), "Click_Gold_Pay_Open_Vip");
            } else {
                MobclickAgent.onEvent(getContext(), "Click_Buy_Gold_Open_Vip");
            }
            // The company VIP is the default; scenes 3 and 4 switch to the black VIP. Scene 2 with
            // a source other than "16" keeps the default and sends an empty scene text.
            PayType needPayType = PayType.TYPE_OPEN_COMPANY_VIP;
            String scText = "";
            if (payScene == 1) {
                scText = "特效视频";
            } else if (payScene == 2 && "16".equals(sourceId)) {
                scText = "万物抠图";
            } else if (payScene == 3) {
                needPayType = PayType.TYPE_OPEN_BLACK_VIP;
                scText = "文字转语音";
            } else if (payScene == 4) {
                needPayType = PayType.TYPE_OPEN_BLACK_VIP;
                scText = "素材广场";
            }
            // The member page is opened with the dialog's own source label; the dialog itself
            // stays open.
            NewMemberInfoActivity
                    .startWithFunc(getActivity(), needPayType, false, scText, "金币弹窗");
        }
    }

    /**
     * The key listener is installed before initView so the back key follows the same close rule as
     * the transparent area.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up half of a back press is handled, so one press triggers
                // handleClose once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (shouldShowRecharge()) {
                        handleClose();
                        return true;
                    }
                }
                // Returning false hands the key to the dialog's default handling, which closes it
                // when the recharge check fails.
                return false;
            }
        });
        // initView runs after the views are bound by the base class, because it reads the bound
        // fields directly.
        initView();
    }
}

/*
 * Shows purchasable membership packages in a list and starts a Google Play payment for the chosen
 * one. When the view is created, the fragment sets up the list. selectDefaultPlan then fixes the
 * selected level at 10, and checkUserAndLoad fetches the user's VIP info, derives the upgrade flag
 * from it and loads the matching packages into the adapter. Picking a row stores selectedItem. The
 * Google pay button calls pay, which checks the item, the login and the level requirement, creates
 * a server order, and hands its id to the host MemPayActivity and to the BillingManager given
 * through setBillingClient.
 */
package com.syriRa.VCore.activity.member;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.OrderItemResult;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.VipListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

public class VipCompanyFragment extends BaseCompatFragment {

    @BindView(R.id.tv_pack_desc)
    TextView tvPackDesc;
    @BindView(R.id.iv_vip_privilege)
    ImageView ivVipPrivilege;
    @BindView(R.id.recyclerView_packs)
    RecyclerView recyclerViewPacks;

    MemPackItemAdapter adapter;
    BaseActivity activity3;

    @BindView(R.id.rl_comment_activity)
    RelativeLayout rlCommentActivity;
    @BindView(R.id.tv_activity_info)
    TextView tvActiivityInfo;

    private BillingManager billingClient;
    private OrderItemResult.OrderItem selectedItem;
    /**
     * Sent to getOrderItems: 1 when the selected level is above the user's current level, else 0.
     * It is recomputed on every successful checkUserAndLoad.
     */
    private int upgradeNeeded = 0;//是否为升级操作 0正常，1升级
    /**
     * Compared with both the user's level (for the upgrade flag) and requiredLevel (in pay);
     * selectDefaultPlan sets it to 10 before the first load.
     */
    public int selectedLevel = 1;//选择的会员等级
    /**
     * 所需会员等级
     */
    private int requiredLevel = 1;
    /**
     * Server order id from the last successful createOrder, passed on to the activity and to the
     * billing manager.
     */
    private String payOrderId;
    public VipListBean vipBean;
    private String activityUrl;

    /**
     * Runs three guards in order, each showing a toast and returning: no package selected, no
     * logged-in user, and a selected level below requiredLevel. Only when all pass is a server
     * order created. The pay buttons here only pass payType "3", and desc goes straight through to
     * createOrder.
     */
    private void pay(final String payType, String desc) {
        if (selectedItem == null) {
            ToastUtils2.showShort("请先选择套餐");
            return;
        }

        if (UserSession.getUserInfo() == null) {
            ToastUtils2.showShort("请先重新登录哦");
            return;
        }

        // Example: requiredLevel 3 with selectedLevel 1 stops here with the level-3 message. With
        // the default selectedLevel 10, only a requiredLevel above 10, such as 11, blocks. Any
        // requiredLevel other than 2, 3 or 11 gets the last message.
        if (selectedLevel < requiredLevel) {
            if (requiredLevel == 2) {
                ToastUtils2.showShort("此功能必须开通高级会员以上的等级");
            } else if (requiredLevel == 3) {
                ToastUtils2.showShort("此功能必须开通银钻会员以上的等级");
            } else if (requiredLevel == 11) {
                ToastUtils2.showShort("此功能必须开通黑钻会员以上的等级");
            } else {
                ToastUtils2.showShort("此功能必须开通金钻会员以上的等级");
            }
            return;
        }

        ApiClient.createOrder(selectedItem.getId(), payType, desc)
                .subscribe(new ResultObserver<RspPayParam>() {
                    @Override
                    public void onResult(RspPayParam param) {
                        super.onResult(param);
                        payOrderId = param.getId();

                        // The host activity must be a MemPayActivity, since activity3 is cast to
                        // it to record the level, day count, order id, pay type and total fee.
                        if (selectedItem != null) {
                            ((MemPayActivity) activity3).setOrderInfo(selectedLevel, selectedItem.getDay_num(), payOrderId, payType, param.getTotal_fee());
                        }
                        if ("3".equals(payType)) {
                            //谷歌支付
                            if (billingClient == null) {
                                LogUtils.e("billingClient为null");
                                return;
                            }
                            // The server order id is handed to the manager first, then the
                            // purchase starts for the package's Google product id.
                            billingClient.setProductId(payOrderId);
                            billingClient.launchPurchase(selectedItem.getProduct_id_google(), true);
                        }
                    }
                });
    }

    /**
     * Fixes the selected level at 10 and loads packages with pay type "2"; onViewCreated calls it
     * once the list is ready.
     */
    public void selectDefaultPlan() {
        selectedLevel = 10;
        checkUserAndLoad("2");
    }

    /**
     * Replaces the adapter's rows with the server list for this pay type and upgrade flag. The
     * progress dialog opened by checkUserAndLoad is closed in onComplete, so it stays up until the
     * stream finishes.
     */
    private void loadOrderItems(String payType) {
        ApiClient.getOrderItems(payType, upgradeNeeded)
                .subscribe(new ResultObserver<OrderItemResult>() {
                    @Override
                    public void onResult(OrderItemResult result) {
                        super.onResult(result);
                        adapter.setItems(result.getList());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Shows the progress dialog, then fetches the user's VIP info. Missing info and errors close
     * the dialog here, while a successful lookup leaves closing it to loadOrderItems.
     */
    public void checkUserAndLoad(final String payType) {
        showProgressDialog();
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult uservipInfoResult) {
                super.onResult(uservipInfoResult);
                UservipInfoResult.InfoBean info = uservipInfoResult.info;
                if (info != null) {
                    int userLeavel = info.userLevel;
                    // Example: user level 3 with selectedLevel 10 gives upgradeNeeded 1; a user
                    // level of 10 or higher gives 0.
                    if (selectedLevel > userLeavel) {
                        upgradeNeeded = 1;
                    } else
                        upgradeNeeded = 0;
                    loadOrderItems(payType);
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
            }
        });
        // Runs right after subscribing, outside the callback, so the activity row is hidden for
        // any level but 10 regardless of what the VIP lookup returns.
        if (selectedLevel != 10) {
            rlCommentActivity.setVisibility(View.GONE);
        }
    }


    /**
     * Must be called before a Google payment; otherwise pay logs and stops after the order is
     * created.
     */
    public void setBillingClient(BillingManager billingClient) {
        this.billingClient = billingClient;
    }

    public void setRequiredLevel(int requiredLevel) {
        this.requiredLevel = requiredLevel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity for use as a context and for the MemPayActivity cast in pay.
        activity3 = (BaseActivity) getActivity();
    }

    @OnClick({R.id.iv_vip_privilege, R.id.tv_pay_google, R.id.tv_online_customer, R.id.tv_kefu, R.id.rl_comment_activity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_vip_privilege:
                //会员特权
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                if (TextUtils.isEmpty(vipBean.getContentUrl())) {
                    ToastUtils2.showShort("文章链接不存在");
                    return;
                }
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_VIP_VipDetails");
                WebViewActivity.startWithShare(activity3, vipBean.getContentUrl(), true);
                break;
            case R.id.tv_pay_google:
                AppsFlyerLib.getInstance().logEvent(getContext(), "Click_Pay", null);
                MobclickAgent.onEvent(activity3, "Click_VIPPay_PayMode", "谷歌");
                // The order request gets a null description.
                pay("3", null);
                break;
            case R.id.rl_comment_activity:
                //参加活动
                if (!TextUtils.isEmpty(activityUrl)) {
                    com.syriRa.VCore.activity.web.WebViewActivity.start(activity3, activityUrl, "");
                    MobclickAgent.onEvent(activity3.getApplicationContext(), "activtyClictCount");
                }
                break;
            case R.id.tv_online_customer:
                //在线客服
                WebCustomerActivity.start(activity3, "");
                break;
            case R.id.tv_kefu:
                //客服电话
                MaterialDialog.Builder kefDialog = new MaterialDialog.Builder(activity3);


                kefDialog.title("客服电话")
                        .content(R.string.mem_pay_kefu_num)
                        .positiveText("呼叫")
                        .positiveColorRes(R.color.colorAccent)
                        .negativeText("取消")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call, so no call permission is needed.
                        Intent intent = new Intent(
                                Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mem_pay_kefu_num)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
                break;
            default:
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pay_company;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The selection callback keeps the chosen item for pay and shows its description. The null
        // check on tvPackDesc covers callbacks after unbind, which clears that field.
        adapter = new MemPackItemAdapter(activity3, new MemPackItemAdapter.OnPackSelectListener() {
            @Override
            public void onPackSelected(int position, OrderItemResult.OrderItem item) {
                selectedItem = item;
                if (tvPackDesc != null && item != null) {
                    tvPackDesc.setText(item.getDesc());
                }
            }
        });
        recyclerViewPacks.setLayoutManager(new LinearLayoutManager(activity3));
        // Adds 10dp above every row except the first and no other offsets, so gaps appear only
        // between rows: three rows get top offsets of 0, 10dp and 10dp.
        recyclerViewPacks.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                int pos = parent.getChildPosition(view);
                if (pos != 0) {
                    outRect.top = DensityUtils.dp2px(10f);
                }
            }
        });
        recyclerViewPacks.setAdapter(adapter);

        // The first load starts only after the adapter is attached, because loadOrderItems writes
        // its result into the adapter.
        selectDefaultPlan();
    }
}

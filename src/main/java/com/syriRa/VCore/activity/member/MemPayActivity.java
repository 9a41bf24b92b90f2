/*
 * Hosts the membership purchase screen as four pager fragments, one per tier, all sharing a single
 * BillingManager. The requested pay type and optional context come from intent extras. Once VIP
 * info and then the authority list load, the screen picks the initial page and the required level.
 * setOrderInfo records a pending order, which onResume polls with an OrderQueryPoller until a
 * payment response event or dismissPayHelper clears it. A successful payment (errCode 0) logs
 * analytics and rewrites the cached user level and remaining days. It then chains an optional
 * member popup, a success dialog and a pay guide dialog before finishing with RESULT_OK.
 */
package com.syriRa.VCore.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.AuthorityBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MemberPopup;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.ImageAdDialog;
import com.syriRa.VCore.popwinodw.MainAndSaveDialog;
import com.syriRa.VCore.popwinodw.VipPaySuccessDialog;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DialogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员开通的Activity
 */

public class MemPayActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    VipNormalFragment normalFragment;
    VipCompanyFragment companyFragment;
    private VipSubscriptionFragment blackFragment;
    private VipPrivilegeFragment supremeFragment;
    private UservipInfoResult.InfoBean vipInfo;
    private PayType payType;
    private PayType advicePayType;
    private Story story;
    private boolean fromSave = false;
    private int selectedTab = 1;
    private String orderNo;
    private String orderExtra;
    private String payAmount;
    private int vipLevel;
    private String remainDay = "";
    private String funcType = "";
    private String action = "";
    /**
     * Maps payType to a required level and pushes it to the fragments once the authority list
     * arrives; onCreate calls this only when vipInfo is non-null, since some cases read
     * vipInfo.userLevel. For the feature types the value is the index of the first authority entry
     * with that flag: if entry 2 is the first with isDownloadVideo, the level becomes 2. If none
     * matches, selectedTab keeps its prior value (initially 1).
     */
    private void selectDefaultTab() {

        UserSession.getAuthorityList().subscribe(new ResultObserver<ListResult<AuthorityBean>>() {
            @Override
            public void onResult(ListResult<AuthorityBean> result) {
                super.onResult(result);
                // A missing response or list leaves every fragment's required level untouched.
                if (result == null || result.list == null)
                    return;

                switch (payType) {

                    case TYPE_ADD_PIC_NUM://加次数
                        // Asks for one level above the current one, e.g. userLevel 1 gives 2.
                        selectedTab = vipInfo.userLevel + 1;
                        break;
                    case TYPE_OPEN_VIP://开通会员
                        selectedTab = 1;
                        break;
                    case TYPE_RENEWAL_VIP://续费
                        // Renewal keeps the user's current level.
                        selectedTab = vipInfo.userLevel;
                        break;

                    case TYPE_DOWNLOAD://下载工程
                        for (int i = 0; i < result.list.size(); i++) {
                            if (result.list.get(i).isDownloadVideo) {
                                selectedTab = i;
                                break;
                            }
                        }
                        break;
                    case TYPE_SAVE_LOCAL://保存至相册
                        for (int i = 0; i < result.list.size(); i++) {
                            if (result.list.get(i).isAblumStorage) {
                                selectedTab = i;
                                break;
                            }
                        }
                        break;
                    case TYPE_PRIVATE_CLOUD://私有云资源
                        for (int i = 0; i < result.list.size(); i++) {
                            if (result.list.get(i).isPrivateICloud) {
                                selectedTab = i;
                                break;
                            }
                        }
                        break;
                    case TYPE_DELETE_WATER_MARK://去水印
                        for (int i = 0; i < result.list.size(); i++) {
                            if (result.list.get(i).isDeleteWatermark) {
                                selectedTab = i;
                                break;
                            }
                        }
                        break;
                    default:
                        break;

                }

                // The tier-specific pay types fall to the switch's default, so these checks are
                // what set their level.
                if (payType == PayType.TYPE_OPEN_SUPREME_VIP) {
                    selectedTab = 20;
                }
                if (payType == PayType.TYPE_OPEN_COMPANY_VIP) {
                    selectedTab = 10;
                }
                if (payType == PayType.TYPE_OPEN_DIAMOND_VIP) {
                    selectedTab = 3;
                }
                if (payType == PayType.TYPE_OPEN_BLACK_VIP) {
                    selectedTab = 11;
                }

                // Every fragment receives the same value.
                normalFragment.setRequiredLevel(selectedTab);
                companyFragment.setRequiredLevel(selectedTab);
                blackFragment.setRequiredLevel(selectedTab);
                supremeFragment.setRequiredLevel(selectedTab);
            }
        });

    }

    /**
     * Opened for a result with request code 100; RESULT_OK is set only in the callbacks of the pay
     * guide dialog after payment.
     */
    public static void start(Activity activity, PayType payType) {
        activity.startActivityForResult(new Intent(activity, MemPayActivity.class).putExtra("payType", payType), 100);
    }

    /**
     * Uses the same request code as start; story, isFromSave, funcTypeStr and actionStr feed the
     * success analytics label, and advicePayType can steer the initial page.
     */
    public static void startWithParams(Activity activity, PayType payType, Story story, boolean isFromSave, String funcTypeStr, String actionStr, PayType advicePayType) {
        activity.startActivityForResult(new Intent(activity, MemPayActivity.class)
                .putExtra("payType", payType).putExtra("advicePayType", advicePayType)
                .putExtra("story", story).putExtra("isFromSave", isFromSave)
                .putExtra("funcTypeStr", funcTypeStr)
                .putExtra("actionStr", actionStr)
                , 100);
    }

    /**
     * 支付成功后更新会员信息
     */
    public void onPaySuccess() {
        // payAmount comes from setOrderInfo and must parse as a float here, before the session is
        // updated.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", payAmount);
        eventValue.put("af_currency", "CNY");
        AppsFlyerLib.getInstance().logEvent(this, "Buy_vip_success", eventValue);
        MobclickAgent.onEvent(this, "VIP_Pay_Amount", payAmount);
        Map<String, Object> eventValue2 = new HashMap<String, Object>();
        eventValue2.put("price", Float.parseFloat(payAmount));
        MobclickAgent.onEventObject(this, "VIP_Pay_Amount_Num", eventValue2);

        UserInfo userInfo = UserSession.getUserInfo();
        String levelStr = "普通会员";
        // This is the level before payment; the default label stays if the cached level is not
        // numeric.
        try {
            levelStr = VipPermissions.getUserLevelName(Integer.parseInt(userInfo.getUserLevel()), userInfo.getRemainDay());
        } catch (Exception e) {

        }
        // Label of the purchased tier, from the level and days stored by setOrderInfo.
        String vipLevelStr = VipPermissions.getUserLevelName(vipLevel, remainDay);

        //  "名字：[功能]_[付款前VIP类型（用户最初VIP类型）]_[付款后VIP类型]_[触发方式]"
        String funcText = "";
        String specFuncText = "";

        // Label order: the story's enter-param description, else 其他. The watermark pay type then
        // sets the trigger part, and non-empty funcTypeStr or actionStr extras override both.
        if (story != null && !TextUtils.isEmpty(story.getEnter_param())) {
            funcText = MakeType.parseEnterParams(story.getEnter_param()).parma2_desc;
            if (fromSave) {
                specFuncText = "保存作品";
            } else {
                specFuncText = "发布作品";
            }
        } else {
            funcText="其他";
            specFuncText = "null";
        }
        if (payType == PayType.TYPE_DELETE_WATER_MARK) {//去水印
            MobclickAgent.onEvent(getApplicationContext(), "payOK_MVWaterLogo");
            specFuncText="去水印";
        }

        if(!TextUtils.isEmpty(funcType)){
            funcText=funcType;
        }

        if(!TextUtils.isEmpty(action)){
            specFuncText=action;
        }


        // Level 11 with more than 40150 remaining days gets its own label; remainDay must be
        // numeric here.
        if(vipLevel==11&&!TextUtils.isEmpty(remainDay)&&Integer.parseInt(remainDay)>40150){
            vipLevelStr="教学会员";
        }

        // Joins function, level before, level after and trigger with underscores, e.g. with no
        // story and no extras it reads 其他_<before>_<after>_null.
        MobclickAgent.onEvent(getApplicationContext(), "Slide_VIPPay_PaySuccess_Function", funcText + "_" + levelStr + "_" + vipLevelStr + "_" + specFuncText);

        // Session order: save pay info, drop the cached VIP info, write the new level and days
        // into the cached user, then request VIP info again.
        UserSession.saveAccountPayInfo();

        UserSession.clearVipInfo();

        userInfo.setUserLevel(vipLevel+"");
        userInfo.setRemainDay(remainDay);

        UserSession.setUserInfo(userInfo);

        // The returned value is not used here.
        UserSession.getVipInfo();


        // Level 20, or any purchase with more than 40150 remaining days, first tries the member
        // popup; otherwise the success dialog shows directly, and both paths lead to
        // showExitDialog.
        if(vipLevel==20){
            loadMemberPopup();
        }else {

            if(Integer.parseInt(remainDay)>40150){
                loadMemberPopup();
            }else {
                showExitDialog();
            }

        }



    }



    /**
     * Uses the first popup in the list, and falls back to the success dialog on an empty list, a
     * failed result or an error.
     */
    private void loadMemberPopup() {
        //获取会员弹窗信息
        ApiClient.listVipPopups().subscribe(new ResultObserver<ListResult<MemberPopup>>() {
            @Override
            public void onResult(ListResult<MemberPopup> result) {
                super.onResult(result);

                if (result.list != null && result.list.size() > 0) {
                    MemberPopup memberpopup = result.list.get(0);
                    //显示
                    showMemberPopup(memberpopup);

                } else {
                    showExitDialog();
                }


            }

            @Override
            public void onFailed(Result result) {
                showExitDialog();

            }

            @Override
            public void onError(Throwable throwable) {
                showExitDialog();

            }
        });
    }

    /**
     * Only closing the image continues to the success dialog; a click on it does nothing here.
     */
    private void showMemberPopup(MemberPopup memberpopup) {

        ImageAdDialog imageAdDialog = new ImageAdDialog(MemPayActivity.this, memberpopup.getCover_img());
        imageAdDialog.setListener(new ImageAdDialog.ImageAdCallback() {
            @Override
            public void onImageClosed() {
                showExitDialog();
            }

            @Override
            public void onImageClicked() {
            }
        });


    }

    /**
     * Success dialog, then pay guide dialog; confirm and cancel both set RESULT_OK and finish.
     */
    private void showExitDialog() {
        VipPaySuccessDialog vipPaySuccessDialog = new VipPaySuccessDialog(this, vipLevel,remainDay);
        vipPaySuccessDialog.setCallback(new VipPaySuccessDialog.VipSuccessCallback() {
            @Override
            public void onDismissed() {

                DialogUtils.showPayGuideDialog(MemPayActivity.this, new DialogUtils.PayGuideListener() {
                    @Override
                    public void onConfirm() {

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        setResult(RESULT_OK);
                        finish();

                    }
                });
            }
        });


    }

    /**
     * Clearing orderNo keeps onResume from restarting polling; the current poller is stopped and
     * dropped at once.
     */
    public void dismissPayHelper() {
        orderNo = "";
        if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
    }

    /**
     * Records the pending order and the tier it buys; any running poller is stopped so the next
     * onResume starts one for this order number.
     */
    public void setOrderInfo(int vipLevel, String remainDay, String orderno, String orderExtra, String payAmount) {
        this.vipLevel = vipLevel;
        this.remainDay = remainDay;
        this.orderNo = orderno;
        this.orderExtra = orderExtra;
        this.payAmount = payAmount;
        if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
    }

    /**
     * Both callbacks are empty, so the dialog's outcome does not change this screen.
     */
    public void showSaveDialog() {
        MainAndSaveDialog mainAndSaveDialog = new MainAndSaveDialog();
        mainAndSaveDialog.showDefault(this, new MainAndSaveDialog.DialogCallback() {
            @Override
            public void onFinished() {


            }

            @Override
            public void onSkipped() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_pay);
        ButterKnife.bind(this);

        // Without a payType extra the screen opens standard VIP.
        if (getIntent().hasExtra("payType")) {
            payType = (PayType) getIntent().getSerializableExtra("payType");
        } else {
            payType = PayType.TYPE_OPEN_VIP;
        }

        if (payType == PayType.TYPE_DELETE_WATER_MARK) {
            MobclickAgent.onEvent(getApplicationContext(), "click_MVWaterLogo");//去水印点击数
        }

        if (getIntent().hasExtra("story")) {
            story = (Story) getIntent().getSerializableExtra("story");
        }

        if (getIntent().hasExtra("isFromSave")) {
            fromSave = getIntent().getBooleanExtra("isFromSave", false);
        }

        if (getIntent().hasExtra("funcTypeStr")) {
            funcType = getIntent().getStringExtra("funcTypeStr");
        }

        if (getIntent().hasExtra("actionStr")) {
            action = getIntent().getStringExtra("actionStr");
        }

        if (getIntent().hasExtra("advicePayType")) {
            advicePayType = (PayType) getIntent().getSerializableExtra("advicePayType");
        }

        // Logs the same function label that onPaySuccess starts from, before any extras override.
        com.app.hubert.guide.util.LogUtil.d("makeType: " + (story != null && !TextUtils.isEmpty(story.getEnter_param()) ? MakeType.parseEnterParams(story.getEnter_param()).parma2_desc : "其他"));

        // Add order fixes the page indexes used below: 0 normal, 1 company, 2 black, 3 supreme.
        List<BaseCompatFragment> fragments = new ArrayList<>();
        normalFragment = new VipNormalFragment();
        normalFragment.setTitle2("银钻会员");
        companyFragment = new VipCompanyFragment();
        companyFragment.setTitle2("金钻会员");

        blackFragment = new VipSubscriptionFragment();
        blackFragment.setTitle2("黑钻会员");

        supremeFragment = new VipPrivilegeFragment();
        supremeFragment.setTitle2("至尊会员");
        fragments.add(normalFragment);
        fragments.add(companyFragment);
        fragments.add(blackFragment);
        fragments.add(supremeFragment);

        FragmentListPagerAdapter2 adapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Logs the tab title on each selection; empty titles are skipped.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (!TextUtils.isEmpty(tab.getText())) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_VIPPay_Tag", tab.getText().toString());
                }

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        // Page 1 is the default; supreme, black or diamond in payType or advicePayType moves to
        // page 3, 2 or 0, checked in that order, so supreme wins if both are set.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                vipInfo = result.info;
                viewPager.setCurrentItem(1);


                if (payType == PayType.TYPE_OPEN_SUPREME_VIP || advicePayType == PayType.TYPE_OPEN_SUPREME_VIP) {//至尊
                    viewPager.setCurrentItem(3);

                } else if (payType == PayType.TYPE_OPEN_BLACK_VIP||advicePayType == PayType.TYPE_OPEN_BLACK_VIP) {//黑钻
                    viewPager.setCurrentItem(2);

                } else if (payType == PayType.TYPE_OPEN_DIAMOND_VIP||advicePayType == PayType.TYPE_OPEN_DIAMOND_VIP) {
                    viewPager.setCurrentItem(0);

                }

                // selectDefaultTab reads vipInfo, so it runs only after VIP info has arrived.
                if (vipInfo != null) {
                    selectDefaultTab();
                }
            }
        });


        // One billing manager for all four fragments; its success callback is empty, so only
        // failure shows a toast here.
        BillingManager billingClient = new BillingManager();
        billingClient.init(this);
        billingClient.setCallback(new BillingManager.PayCallback() {
            @Override
            public void onPayFailure() {
                ToastUtils2.showShort("会员开通失败");
            }

            @Override
            public void onPaySuccess() {

            }
        });

        if (normalFragment != null) {
            normalFragment.setBillingClient(billingClient);
        }
        if (companyFragment != null) {
            companyFragment.setBillingClient(billingClient);
        }
        if (blackFragment != null) {
            blackFragment.setBillingClient(billingClient);
        }
        if (supremeFragment != null) {
            supremeFragment.setBillingClient(billingClient);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so the poller does not outlive the screen.
        if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
    }

    /**
     * Non-null only while an order is being polled; created lazily in onResume.
     */
    OrderQueryPoller payHelper;

    /**
     * Restarts polling each time the screen resumes while an order number is set; with none, a
     * leftover poller is stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(orderNo)) {
            if (payHelper == null) {
                payHelper = new OrderQueryPoller(this);
            }
            payHelper.start(orderNo, orderExtra);
        } else if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
    }

    /**
     * Finishes without setting a result.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        finish();
    }

    /**
     * Runs on the main thread; polling stops first whatever the outcome. errCode 0 runs
     * onPaySuccess, -1 shows a failure toast, and any other code is treated as cancelled; both
     * non-success paths show the save dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveWxAuthCode(BaseResp req) {
        dismissPayHelper();

        switch (req.errCode) {
            case 0: {//支付完成
                MobclickAgent.onEvent(getApplicationContext(), "isPayWeiXinSucceed", BaseApplication.getChannel());
                onPaySuccess();
                break;
            }
            case -1: {//支付失败

                ToastUtils2.showShort("支付失败");

                showSaveDialog();

            }
            break;
            default: {//错误支付

                ToastUtils2.showShort("取消支付");
                showSaveDialog();
                break;
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}

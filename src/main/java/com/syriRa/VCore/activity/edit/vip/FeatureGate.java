/*
 * Decides whether a user may use a paid feature and, if so, calls the GateCallback passed to
 * dispatchByType. dispatchByType stores that callback and picks a check by type string. "0"
 * fetches VIP info and passes levels of 10 or more, otherwise offering a coin payment dialog. "1"
 * compares the user level to a required level and shows an upgrade prompt when it falls short. "3"
 * reads the coin balance and shows either a pay dialog or a buy dialog. Each check is asynchronous
 * and reads the listener field when its response arrives, so a later dispatch replaces the
 * callback an earlier pending check will use.
 */
package com.syriRa.VCore.activity.edit.vip;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;

public class FeatureGate {

    /**
     * Called by this class only when a check passes or a coin payment succeeds; denial paths show
     * dialogs instead and never call it.
     */
    public interface GateCallback {
        void onPass();
    }
    /**
     * Set only by dispatchByType, and unset until the first dispatch.
     */
    private GateCallback listener;

    /**
     * validTime carries the required level, while the user's current level comes from result;
     * export false picks the publish wording.
     */
    private void showUpgradeDialog(Activity activity, UservipInfoResult result, int validTime) {
        showVipUpgradeDialog(activity, result.info.userLevel, validTime, false);
    }

    private void showCoinPayDialog(Activity activity, int currBalance, int needBalance, String templateTag) {
        DiamondPayDialog.newInstanceWithVip(currBalance, needBalance, 2, templateTag, false, 11, "无限制使用保存", new PayResultCallback() {
            @Override
            public void onSuccess() {
                 // Only a successful coin payment opens the gate; a failed one just shows a toast.
                 if (listener != null) {
                     listener.onPass();
                 }
            }

            @Override
            public void onError(String msg) {
                ToastUtils2.showLong("支付失败");
            }
        }).show(((AppCompatActivity) activity).getSupportFragmentManager());
    }

    private void showCoinInsufficientDialog(Activity activity, int currBalance, int needBalance) {
        DiamondBuyDialog.newInstanceFull(currBalance, needBalance, 2, false, 11, "无限制使用保存").show(((AppCompatActivity) activity).getSupportFragmentManager());
    }

    /**
     * level is the user's current level and watermarkValid the required one. For level 0 the text
     * states there is no membership; otherwise it names the current level with its remaining days.
     * The positive button opens membership purchase for the required level: 3, 10 and 11 each map
     * to their own pay type, and any other value falls back to the same type as 10.
     */
    private void showVipUpgradeDialog(Activity activity, int level, int watermarkValid, boolean export) {
        String levelStr;
        // Despite its name, this is the label for the user's current level, built with the
        // remaining days.
        String needLevelStr = VipPermissions.getUserLevelName(level, UserSession.getUserInfo().getRemainDay());
        String needLevelPayStr = VipPermissions.getUserLevelName(watermarkValid, "");

        if (level == 0) {
            levelStr = "未开通会员";
        }else {
            levelStr = "当前为" + needLevelStr;
        }

        // export selects between the saving and publishing wording of the same upgrade message.
        com.syriRa.VCore.view.CommonDialog dialog = new com.syriRa.VCore.view.CommonDialog(activity)
                .setMessage(export ? "您" + levelStr + "，保存此功能需升级为" + needLevelPayStr + "。"
                        : "您" + levelStr + "，发布此功能需升级为" + needLevelPayStr + "。")
                .setPositiveText("升级会员")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {

                    @Override
                    public void onPositive(View v) {
                        if (watermarkValid == 10 ) {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_COMPANY_VIP, null, export);
                        } else if (watermarkValid == 3 ) {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_DIAMOND_VIP, null, export);
                        } else if (watermarkValid == 11 ) {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_BLACK_VIP, null, export);
                        } else {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_COMPANY_VIP, null, export);
                        }

                    }
                });

        dialog.show();
    }

    /**
     * Levels of 10 or more pass without paying: level 11 passes, while level 3 gets the coin
     * dialog for needFee. A failed or errored VIP lookup also falls back to the coin dialog rather
     * than passing.
     */
    public void checkVipThenPay(Activity activity, int needFee, String tag) {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {

            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (result.info.userLevel >= 10) {
                    listener.onPass();
                } else {
                    new GoldCoinPayDlg().showWithParams(((AppCompatActivity) activity).getSupportFragmentManager(),
                            "GoldCoinPayDlg", 2, needFee, activity, false, tag);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                new GoldCoinPayDlg().showWithParams(((AppCompatActivity) activity).getSupportFragmentManager(),
                        "GoldCoinPayDlg", 2, needFee, activity, false, tag);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                new GoldCoinPayDlg().showWithParams(((AppCompatActivity) activity).getSupportFragmentManager(),
                        "GoldCoinPayDlg", 2, needFee, activity, false, tag);
            }
        });
    }

    /**
     * Compares getAmount2 from the account with needFee. A balance of 50 against a fee of 30 opens
     * the pay dialog; 20 against 30 opens the buy dialog.
     */
    public void checkCoinThenPay(Activity activity, int needFee, String tag) {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {

            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> result) {
                super.onResult(result);
                int currBalance = result.info.getAmount2();
                int needBalance = needFee;
                if (currBalance >= needBalance) {
                    showCoinPayDialog(activity, currBalance, needBalance, tag);
                } else {
                    showCoinInsufficientDialog(activity, currBalance, needBalance);
                }
            }
        });
    }

    /**
     * Passes when the user's level is at least level: 10 against a required 3 passes, while 3
     * against a required 10 shows the upgrade prompt naming 10.
     */
    public void checkLevelThenGate(Activity activity, int level) {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {

            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                int userLevel = result.info.userLevel;
                int needLevel = level;

                if (userLevel >= needLevel) {
                    listener.onPass();
                } else {
                    showUpgradeDialog(activity, result, needLevel);
                }
            }
        });
    }

    /**
     * The callback is stored before the check starts, because every check reads it only when its
     * asynchronous result arrives.
     */
    public void dispatchByType(String type, Activity activity, int payOrLevel, String tag, GateCallback gateCallback) {

        this.listener = gateCallback;

        // Any other type, such as "2", starts no check and leaves the stored callback uncalled.
        switch (type) {
            case "0":
                checkVipThenPay(activity, payOrLevel, tag);
                break;
            case "1":
                checkLevelThenGate(activity, payOrLevel);
                break;
            case "3":
                checkCoinThenPay(activity, payOrLevel, tag);
                break;
        }
    }
}

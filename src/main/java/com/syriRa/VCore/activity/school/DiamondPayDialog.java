/*
 * Bottom-sheet dialog that shows the user's remaining diamonds and an item's diamond price, then
 * charges the item when the user taps pay. All values except the callback travel in the fragment
 * arguments, and bindView reads them back and caches funcType and vipType in fields. Both
 * payWithDiamond and openVip read those fields, so they only work after bindView has run. Paying
 * calls ApiClient.chargeItem and reports the outcome through PayResultCallback. An optional
 * open-VIP row starts NewMemberInfoActivity with a PayType chosen from vipType and a source label
 * chosen from funcType.
 */
package com.syriRa.VCore.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.CommonNoDialog;
import com.brareto.route.bean.PayType;

import java.util.Locale;

/**
 * 通过钻石支付的弹窗
 */
public class DiamondPayDialog extends BottomDialogFragment {
    /**
     * Copied from the arguments in bindView; sent to chargeItem and used to pick the source label
     * in openVip.
     */
    private int funcType;
    /**
     * Set directly by newInstanceWithVip rather than stored in the Bundle, so it is only present
     * on the instance the factory built.
     */
    private PayResultCallback callback;
    /**
     * Grade value from the arguments; openVip maps it to a PayType.
     */
    private int vipType;

    /**
     * Plain pay dialog: delegates with the VIP row hidden, grade 0 and empty tips text.
     */
    public static DiamondPayDialog newInstance(int diamondRemain, int diamondPrice, int funcType, String id, PayResultCallback callback) {
        return newInstanceWithVip(diamondRemain, diamondPrice, funcType, id, false, 0, "", callback);
    }

    /**
     * Packs every value into a Bundle so the framework can restore it with the fragment. Only the
     * callback is assigned to a field here. id is the item being charged and is read again at
     * click time.
     */
    public static DiamondPayDialog newInstanceWithVip(int diamondRemain, int diamondPrice, int funcType, String id, boolean isShowOpenVip, int gradeValue, String vipTips, PayResultCallback callback) {

        Bundle bundle = new Bundle();
        bundle.putInt("diamondRemain", diamondRemain);
        bundle.putInt("diamondPrice", diamondPrice);
        bundle.putInt("funcType", funcType);
        bundle.putString("id", id);
        bundle.putBoolean("showOpenVip", isShowOpenVip);
        bundle.putInt("vipType", gradeValue);
        bundle.putString("vipDesc", vipTips);

        DiamondPayDialog dialog = new DiamondPayDialog();
        dialog.setArguments(bundle);
        dialog.callback = callback;

        return dialog;
    }

    @Override
    protected void bindView() {
        TextView diamondRemain = (TextView) findViewById(R.id.remainDiamond);
        TextView priceView = (TextView) findViewById(R.id.priceDiamond);
        TextView openVipView = (TextView) findViewById(R.id.tv_open_vip);
        TextView vipDescription = (TextView) findViewById(R.id.tv_open_vip_desc);
        LinearLayout openVipLayout = (LinearLayout) findViewById(R.id.ll_open_vip);

        int remain = getArguments().getInt("diamondRemain");
        int price = getArguments().getInt("diamondPrice");
        funcType = getArguments().getInt("funcType");

        diamondRemain.setText(String.format(Locale.getDefault(), "%d钻石", remain));
        priceView.setText(String.format(Locale.getDefault(), "%d钻石", price));

        findViewById(R.id.pay).setOnClickListener(view -> onPayClick(view));
        findViewById(R.id.ruleDescription).setOnClickListener(view -> showRuleDialog(view));

        boolean isShowOpenVip = getArguments().getBoolean("showOpenVip", false);
        openVipLayout.setVisibility(isShowOpenVip ? View.VISIBLE : View.GONE);
        vipType = getArguments().getInt("vipType");
        // The label is "开通" followed by VipPermissions.getUserLevelName for vipType, with ""
        // passed as the fallback.
        openVipView.setText("开通" + VipPermissions.getUserLevelName(vipType, ""));
        vipDescription.setText(getArguments().getString("vipDesc", ""));

        openVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVip();
            }
        });
    }

    private void onPayClick(View v) {
        String id = getArguments().getString("id");
        payWithDiamond(id);
    }

    /**
     * Shows a fixed purchase explanation in a CommonNoDialog; the clicked view is not used.
     */
    private void showRuleDialog(View v) {
        CommonNoDialog commonNoDialog = new CommonNoDialog(getContext());
        commonNoDialog.setContent("虚拟直播间购买说明",
                "1、单次购买使用期限为1年，以购买时间算起；\n" +
                        "2、虚拟直播间服务与第三方合作，需要单独支付购买，与会员权益无关。");
        commonNoDialog.show();
    }

    /**
     * Label passed to NewMemberInfoActivity; it keeps "" when funcType is neither 2 nor 5.
     */
    private String sourceName = "";

    /**
     * Every outcome dismisses the dialog. Success calls onSuccess, while errors and failed results
     * both report "支付异常". callback may be null after recreation, and is then not called.
     */
    private void payWithDiamond(String id) {

        ApiClient.chargeItem(funcType, id)
                .subscribe(new ResultObserver<Result>() {

                    @Override
                    public void onResult(Result result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onError("支付异常");
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        if (callback != null) {
                            callback.onError("支付异常");
                        }
                        dismiss();
                    }
                });

    }

    /**
     * PayType defaults to TYPE_OPEN_BLACK_VIP, and vipType 10 or 3 overrides it. For example
     * vipType 3 gives TYPE_OPEN_DIAMOND_VIP, while 0 or any other value keeps the default. The
     * dialog stays open after the activity starts.
     */
    private void openVip() {
        PayType payType = PayType.TYPE_OPEN_BLACK_VIP;
        switch (vipType) {
            case 10:
                payType = PayType.TYPE_OPEN_COMPANY_VIP;
                break;
            case 3:
                payType = PayType.TYPE_OPEN_DIAMOND_VIP;
                break;

        }

        // MySchoolWebActivity passes funcType 5, so dialogs opened there report "学堂课程".
        if (this.funcType == 2) {
            sourceName = "功能消费";
        } else if (this.funcType == 5) {
            sourceName = "学堂课程";
        }

        NewMemberInfoActivity.startWithFunc(getActivity(), payType, false, sourceName, "钻石支付弹窗");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_dialog_diamond_pay;
    }
}

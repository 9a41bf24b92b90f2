/*
 * Declares the views of a gold-coin payment dialog fragment, filled in by ButterKnife from the
 * annotated ids, and one click handler shared by the checkbox, two payment icons and the close
 * icon.
 */
package com.syriRa.VCore.activity.member.gold_coin.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public abstract class GoldPayDialog extends BaseDialogFragment {

    @BindView(R.id.tv_gold_pay_price)
    TextView tvGoldPayPrice;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.cb_gold_pay)
    CheckBox cbGoldPay;
    @BindView(R.id.tv_gold_pay_gold)
    TextView tvGoldPayGold;


    /**
     * All four ids share this handler, and the binding passes the clicked View as its only
     * argument.
     */
    @OnClick({R.id.cb_gold_pay, R.id.iv_wechat_pay, R.id.iv_ali_pay, R.id.iv_close})
    public void onViewClicked(View view) {
        throw null;
    }
}

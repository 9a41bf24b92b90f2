/*
 * Declares ButterKnife-bound views for a gold-coin payment dialog fragment: balance, price and VIP
 * text views and a pay button, with one handler for clicks on the button and the rules text.
 */
package com.syriRa.VCore.activity.member.gold_coin.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public abstract class GoldPayImmediatelyDialog extends BaseDialogFragment {


    @BindView(R.id.tv_gold_pay_balance)
    TextView tvGoldPayBalance;
    @BindView(R.id.tv_gold_pay_price)
    TextView tvGoldPayPrice;
    @BindView(R.id.btn_gold_pay)
    Button btnGoldPay;
    @BindView(R.id.tv_gold_pay_vip)
    TextView tvGoldPayVip;


    /**
     * Both ids route here, so the clicked View passed in is what separates a pay tap from a rules
     * tap.
     */
    @OnClick({R.id.btn_gold_pay, R.id.tv_gold_pay_rules})
    public void onViewClicked(View view) {
        throw null;
    }
}

/*
 * Wires the gold-coin pay dialog's layout to its GoldCoinPayDlg target. The constructor looks up
 * each view by id in the given root and assigns it to the target's fields. For nine clickable
 * views it also installs a click listener that forwards to target.onViewClick. Those nine views
 * are kept in this object's own fields so unbind can detach their listeners after it has nulled
 * the target's fields. Binding needs an already inflated root, and unbind works only once, since
 * it clears the target reference on the first call.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

/**
 * Implements Unbinder so the caller can release every view reference and listener this binding set
 * up once the dialog's view is torn down.
 */
public class GoldCoinPayDlg_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared at the start of unbind; a null value marks the bindings
     * as already released.
     */
    private GoldCoinPayDlg target;

    /**
     * Each View field below holds one clickable view only so that unbind can remove its listener
     * later.
     */
    private View viewBack;

    private View viewPayByGoogle;

    private View viewTransparent;

    private View viewBuyGoldCoin;

    private View viewPrivacy;

    private View viewUserAgreement;

    private View viewPayGoldCoin;

    private View viewGoldCoinAbout;

    private View viewOpenVip;

    /**
     * source is the inflated root to search. Every lookup is required, so a missing id or a view
     * of the wrong class makes the library throw instead of leaving a null field. The error text
     * names the field or method that needed the view.
     */
    public GoldCoinPayDlg_ViewBinding(final GoldCoinPayDlg target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Views that both fill a field and take clicks are first fetched as plain View and then
        // cast. That way the same reference can be stored for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.tv_gold_coin_about, "field 'tvGoldCoinAbout' and method 'onViewClick'");
        target.tvGoldCoinAbout = Utils.castView(view, R.id.tv_gold_coin_about, "field 'tvGoldCoinAbout'", TextView.class);
        viewGoldCoinAbout = view;
        // The library's debouncing listener drops a further tap that comes before clicks are
        // re-enabled on the main thread, so a quick double tap calls onViewClick once. The target
        // tells the views apart by id inside that single method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Display-only views are fetched and cast in one step; they get no listener and are not
        // tracked for unbind.
        target.tvNeedGoldCoin = Utils.findRequiredViewAsType(source, R.id.tv_need_gold_coin, "field 'tvNeedGoldCoin'", TextView.class);
        target.tvCurGoldCoin = Utils.findRequiredViewAsType(source, R.id.tv_cur_gold_coin, "field 'tvCurGoldCoin'", TextView.class);
        target.rvGoldRecharge = Utils.findRequiredViewAsType(source, R.id.rv_gold_recharge, "field 'rvGoldRecharge'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_buy_gold_coin, "field 'tvBuyGoldCoin' and method 'onViewClick'");
        target.tvBuyGoldCoin = Utils.castView(view, R.id.tv_buy_gold_coin, "field 'tvBuyGoldCoin'", TextView.class);
        viewBuyGoldCoin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.llRecharge = Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
        target.tvCurGoldCoin2 = Utils.findRequiredViewAsType(source, R.id.tv_cur_gold_coin2, "field 'tvCurGoldCoin2'", TextView.class);
        target.tvNeedGoldCoin2 = Utils.findRequiredViewAsType(source, R.id.tv_need_gold_coin2, "field 'tvNeedGoldCoin2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_pay_gold_coin, "field 'tvPayGoldCoin' and method 'onViewClick'");
        target.tvPayGoldCoin = Utils.castView(view, R.id.tv_pay_gold_coin, "field 'tvPayGoldCoin'", TextView.class);
        viewPayGoldCoin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_open_vip, "field 'tvOpenVip' and method 'onViewClick'");
        target.tvOpenVip = Utils.castView(view, R.id.tv_open_vip, "field 'tvOpenVip'", TextView.class);
        viewOpenVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tvProducePrice = Utils.findRequiredViewAsType(source, R.id.tv_produce_price, "field 'tvProducePrice'", TextView.class);
        target.tvProduceTitle = Utils.findRequiredViewAsType(source, R.id.tv_produce_title, "field 'tvProduceTitle'", TextView.class);
        target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'tvUserAgreement' and method 'onViewClick'");
        target.tvUserAgreement = Utils.castView(view, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
        viewUserAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onViewClick'");
        target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.llGoldCoinPay = Utils.findRequiredViewAsType(source, R.id.ll_gold_coin_pay, "field 'llGoldCoinPay'", LinearLayout.class);
        target.llBuyGoldCoin = Utils.findRequiredViewAsType(source, R.id.ll_buy_gold_coin, "field 'llBuyGoldCoin'", LinearLayout.class);
        target.tvNeedGoldCoinDesc = Utils.findRequiredViewAsType(source, R.id.tv_need_gold_coin_desc, "field 'tvNeedGoldCoinDesc'", TextView.class);
        target.tvOpenVipDesc = Utils.findRequiredViewAsType(source, R.id.tv_open_vip_desc, "field 'tvOpenVipDesc'", TextView.class);
        // The transparent layout is routed to the same onViewClick handler as the buttons, so a
        // tap on it reaches that switch too.
        view = Utils.findRequiredView(source, R.id.ll_transparent_view, "field 'llTransparentView' and method 'onViewClick'");
        target.llTransparentView = Utils.castView(view, R.id.ll_transparent_view, "field 'llTransparentView'", LinearLayout.class);
        viewTransparent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // This view only feeds the click handler and has no field on the target, so
        // viewPayByGoogle is its only reference here, kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_pay_by_google, "method 'onViewClick'");
        viewPayByGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Reads target into a local and clears the field before anything else. A second call therefore
     * fails fast with IllegalStateException rather than nulling everything twice.
     */
    @Override
    public void unbind() {
        GoldCoinPayDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Target fields are nulled so the dialog keeps no view references; code in the target that
        // reads them after unbind will see null.
        target.tvTitle = null;
        target.tvGoldCoinAbout = null;
        target.tvNeedGoldCoin = null;
        target.tvCurGoldCoin = null;
        target.rvGoldRecharge = null;
        target.tvBuyGoldCoin = null;
        target.llRecharge = null;
        target.tvCurGoldCoin2 = null;
        target.tvNeedGoldCoin2 = null;
        target.tvPayGoldCoin = null;
        target.llPay = null;
        target.tvOpenVip = null;
        target.ivBack = null;
        target.tvProducePrice = null;
        target.tvProduceTitle = null;
        target.cbAgree = null;
        target.tvUserAgreement = null;
        target.tvPrivacy = null;
        target.llGoldCoinPay = null;
        target.llBuyGoldCoin = null;
        target.tvNeedGoldCoinDesc = null;
        target.tvOpenVipDesc = null;
        target.llTransparentView = null;

        // Each tracked view loses its listener, which captures target, and then the reference
        // itself is dropped, so no view points back to the dialog.
        viewGoldCoinAbout.setOnClickListener(null);
        viewGoldCoinAbout = null;
        viewBuyGoldCoin.setOnClickListener(null);
        viewBuyGoldCoin = null;
        viewPayGoldCoin.setOnClickListener(null);
        viewPayGoldCoin = null;
        viewOpenVip.setOnClickListener(null);
        viewOpenVip = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewUserAgreement.setOnClickListener(null);
        viewUserAgreement = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
        viewTransparent.setOnClickListener(null);
        viewTransparent = null;
        viewPayByGoogle.setOnClickListener(null);
        viewPayByGoogle = null;
    }
}

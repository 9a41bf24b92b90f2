/*
 * Wires GoldCoinRechargeDlg to its layout. Three display views go into the dialog's fields, and
 * four clickable views get a debouncing listener that forwards to onViewClick. The clickable views
 * have no field on the dialog and are kept here only so unbind can detach their listeners. unbind
 * works once, since it clears the target reference first.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class GoldCoinRechargeDlg_ViewBinding implements Unbinder {
    private GoldCoinRechargeDlg target;

    private View viewBack;

    private View viewUserAgreement;

    private View viewPrivacy;

    private View viewPayByGoogle;

    /**
     * Every lookup is required, so a layout lacking any of these ids, or holding a view of another
     * class, makes the library throw during construction.
     */
    public GoldCoinRechargeDlg_ViewBinding(final GoldCoinRechargeDlg target, View source) {
        this.target = target;

        View view;
        target.tvProducePrice = Utils.findRequiredViewAsType(source, R.id.tv_produce_price, "field 'tvProducePrice'", TextView.class);
        target.tvProduceTitle = Utils.findRequiredViewAsType(source, R.id.tv_produce_title, "field 'tvProduceTitle'", TextView.class);
        target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
        // The four ids bound here match the dialog's @OnClick list, and the dialog's switch on the
        // view id decides what each tap does.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pay_by_google, "method 'onViewClick'");
        viewPayByGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onViewClick'");
        viewUserAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClick'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GoldCoinRechargeDlg target = this.target;
        // A second call throws IllegalStateException because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProducePrice = null;
        target.tvProduceTitle = null;
        target.cbAgree = null;

        // Removing each listener breaks the link from the view back to the dialog, which every
        // anonymous listener captures.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewPayByGoogle.setOnClickListener(null);
        viewPayByGoogle = null;
        viewUserAgreement.setOnClickListener(null);
        viewUserAgreement = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
    }
}

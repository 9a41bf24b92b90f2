/*
 * Connects a GoldPayImmediatelyDialog to its inflated layout. The constructor fills four dialog
 * fields and puts debouncing listeners on the pay button and the rules text, both forwarding to
 * onViewClicked. unbind must run once per binding: it clears the dialog's fields, detaches both
 * listeners and throws IllegalStateException if called again.
 */
package com.syriRa.VCore.activity.member.gold_coin.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class GoldPayImmediatelyDialog_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind, so a later call sees null and throws.
   */
  private GoldPayImmediatelyDialog target;

  /**
   * Holds the button view for unbind even after target.btnGoldPay has been cleared.
   */
  private View btnGoldPayView;

  /**
   * The rules text is bound only for clicks and has no field in the dialog, so this is its only
   * stored reference.
   */
  private View rulesView;

  public GoldPayImmediatelyDialog_ViewBinding(GoldPayImmediatelyDialog target, View source) {
    this.target = target;
    View view;

    target.tvGoldPayBalance = Utils.findRequiredViewAsType(source, R.id.tv_gold_pay_balance, "field 'tvGoldPayBalance'", TextView.class);
    target.tvGoldPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_gold_pay_price, "field 'tvGoldPayPrice'", TextView.class);
    // A missing or wrongly typed view for btn_gold_pay makes the lookup or the cast fail here,
    // during construction.
    view = Utils.findRequiredView(source, R.id.btn_gold_pay, "field 'btnGoldPay' and method 'onViewClicked'");
    target.btnGoldPay = Utils.castView(view, R.id.btn_gold_pay, "field 'btnGoldPay'", Button.class);
    btnGoldPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvGoldPayVip = Utils.findRequiredViewAsType(source, R.id.tv_gold_pay_vip, "field 'tvGoldPayVip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gold_pay_rules, "method 'onViewClicked'");
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GoldPayImmediatelyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoldPayBalance = null;
    target.tvGoldPayPrice = null;
    target.btnGoldPay = null;
    target.tvGoldPayVip = null;

    // Removing the listeners releases the references they hold to the old dialog.
    btnGoldPayView.setOnClickListener(null);
    btnGoldPayView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
  }
}

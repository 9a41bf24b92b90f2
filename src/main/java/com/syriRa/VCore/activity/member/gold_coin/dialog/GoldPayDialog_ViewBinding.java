/*
 * Connects a GoldPayDialog to its inflated layout. The constructor looks up seven views in source,
 * stores four of them in the dialog's fields, and gives the checkbox and three icons debouncing
 * listeners that forward to onViewClicked. The click-only views are kept in this binder's fields
 * so that unbind can detach their listeners later. unbind nulls both the dialog's fields and this
 * binder's references, and a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.member.gold_coin.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class GoldPayDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private GoldPayDialog target;

  /**
   * Kept separately from target.cbGoldPay because unbind clears that field before it removes the
   * listeners.
   */
  private View cbGoldPayView;

  private View wechatPayView;

  private View aliPayView;

  private View closeView;

  /**
   * The findRequired lookups fail when an id is absent from source, so the layout must contain all
   * seven ids.
   */
  public GoldPayDialog_ViewBinding(GoldPayDialog target, View source) {
    this.target = target;
    View view;

    target.tvGoldPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_gold_pay_price, "field 'tvGoldPayPrice'", TextView.class);
    target.tvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    // Found once as a plain View so the same object can be cast into the field and also given a
    // listener.
    view = Utils.findRequiredView(source, R.id.cb_gold_pay, "field 'cbGoldPay' and method 'onViewClicked'");
    target.cbGoldPay = Utils.castView(view, R.id.cb_gold_pay, "field 'cbGoldPay'", CheckBox.class);
    cbGoldPayView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables, so a rapid double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvGoldPayGold = Utils.findRequiredViewAsType(source, R.id.tv_gold_pay_gold, "field 'tvGoldPayGold'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_wechat_pay, "method 'onViewClicked'");
    wechatPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ali_pay, "method 'onViewClicked'");
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GoldPayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoldPayPrice = null;
    target.tvUserAgreement = null;
    target.cbGoldPay = null;
    target.tvGoldPayGold = null;

    // Clearing each listener stops the views from holding a reference to the dialog through the
    // anonymous listener.
    cbGoldPayView.setOnClickListener(null);
    cbGoldPayView = null;
    wechatPayView.setOnClickListener(null);
    wechatPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

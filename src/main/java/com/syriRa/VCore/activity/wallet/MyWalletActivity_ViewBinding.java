/*
 * Connects MyWalletActivity's annotated fields and its onClick handler to the views under a given
 * layout root. The constructor looks up each required id and assigns the view to the matching
 * field. For the six clickable ids it also keeps the view and attaches a debouncing listener that
 * forwards to target.onClick. unbind reverses all of this: it nulls every field on the activity,
 * removes each listener and drops the kept views. Construction needs the layout already inflated,
 * and unbind may be called only once per instance.
 */
package com.syriRa.VCore.activity.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target marks the bindings as already released.
   */
  private MyWalletActivity target;

  /**
   * Each clickable view is kept here only so that unbind can later remove its listener.
   */
  private View closeView;

  private View rechargeGoldView;

  private View customerServiceView;

  private View rechargeDiamondView;

  private View purchasedTemplatesView;

  private View myBillView;

  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // receive the listener. The quoted text names the field and method for the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls doClick. doClick
    // hands the clicked view to the activity's shared switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step, and are not kept here.
    target.mTvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'mTvMessageTitle'", TextView.class);
    target.mTvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'mTvGold'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_recharge_gold_click, "field 'mRlRechargeGoldClick' and method 'onClick'");
    target.mRlRechargeGoldClick = Utils.castView(view, R.id.rl_recharge_gold_click, "field 'mRlRechargeGoldClick'", RelativeLayout.class);
    rechargeGoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_recharge_diamond_click, "field 'mRlRechargeDiamondClick' and method 'onClick'");
    target.mRlRechargeDiamondClick = Utils.castView(view, R.id.rl_recharge_diamond_click, "field 'mRlRechargeDiamondClick'", RelativeLayout.class);
    rechargeDiamondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_purchased_templates_click, "field 'mLlPurchasedTemplatesClick' and method 'onClick'");
    target.mLlPurchasedTemplatesClick = Utils.castView(view, R.id.ll_purchased_templates_click, "field 'mLlPurchasedTemplatesClick'", LinearLayout.class);
    purchasedTemplatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_bill_click, "field 'mLlMyBillClick' and method 'onClick'");
    target.mLlMyBillClick = Utils.castView(view, R.id.ll_my_bill_click, "field 'mLlMyBillClick'", LinearLayout.class);
    myBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_service_click, "field 'mLlCustomerServiceClick' and method 'onClick'");
    target.mLlCustomerServiceClick = Utils.castView(view, R.id.ll_customer_service_click, "field 'mLlCustomerServiceClick'", LinearLayout.class);
    customerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field is nulled first, so a second call finds null and
    // throws instead of clearing the bindings twice.
    MyWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity detect a released screen; MyWalletActivity's balance
    // callback checks mTvGold and mTvDiamond for this.
    target.mClose = null;
    target.mTvMessageTitle = null;
    target.mTvGold = null;
    target.mRlRechargeGoldClick = null;
    target.mTvDiamond = null;
    target.mRlRechargeDiamondClick = null;
    target.mLlPurchasedTemplatesClick = null;
    target.mLlMyBillClick = null;
    target.mLlCustomerServiceClick = null;

    // Removing the listeners breaks the reference each anonymous listener holds to the activity,
    // so the views no longer keep it reachable.
    closeView.setOnClickListener(null);
    closeView = null;
    rechargeGoldView.setOnClickListener(null);
    rechargeGoldView = null;
    rechargeDiamondView.setOnClickListener(null);
    rechargeDiamondView = null;
    purchasedTemplatesView.setOnClickListener(null);
    purchasedTemplatesView = null;
    myBillView.setOnClickListener(null);
    myBillView = null;
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
  }
}

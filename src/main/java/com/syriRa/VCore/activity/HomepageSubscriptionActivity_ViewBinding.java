/*
 * Connects HomepageSubscriptionActivity's annotated fields and click handler to views in an
 * inflated layout. The constructor looks up each view by id, stores it in the target's field, and
 * routes clicks on the close and continue views through one debounced listener to target.onClick.
 * unbind reverses this and may run only once.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class HomepageSubscriptionActivity_ViewBinding implements Unbinder {
  private HomepageSubscriptionActivity target;

  /**
   * Both clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View ivCloseView;

  private View tvUpdateView;

  public HomepageSubscriptionActivity_ViewBinding(final HomepageSubscriptionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout without any of
    // these ids fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one click reaches onClick per
    // debounce window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tv_welcome, "field 'tvWelcome'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvVipThreeFree = Utils.findRequiredViewAsType(source, R.id.tv_vip_three_free, "field 'tvVipThreeFree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    tvUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvVipDesc = Utils.findRequiredViewAsType(source, R.id.tv_vip_desc, "field 'tvVipDesc'", TextView.class);
    target.tvPrv = Utils.findRequiredViewAsType(source, R.id.tv_prv, "field 'tvPrv'", TextView.class);
    target.tvPrvDesc = Utils.findRequiredViewAsType(source, R.id.tv_prv_desc, "field 'tvPrvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    HomepageSubscriptionActivity target = this.target;
    // A second call throws because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvWelcome = null;
    target.tvDesc = null;
    target.tvVipThreeFree = null;
    target.tvUpdate = null;
    target.tvVipDesc = null;
    target.tvPrv = null;
    target.tvPrvDesc = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
  }
}

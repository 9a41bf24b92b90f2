/*
 * Binds HomepageNewSubscriptionActivity to its layout. The constructor finds the screen's views in
 * source and assigns them to the activity's fields. It also wires four clickable views to the
 * activity's onClick through debouncing listeners, and unbind reverses all of it. Each clickable
 * view is kept in a field so unbind can detach its listener later.
 */
package com.syriRa.VCore;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomepageNewSubscriptionActivity_ViewBinding implements Unbinder {

  private HomepageNewSubscriptionActivity target;

  private View updateView;
  private View closeView;
  private View userView;
  private View privacyView;

  public HomepageNewSubscriptionActivity_ViewBinding(final HomepageNewSubscriptionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the layout lacks the id or holds another view
    // type, so the layout must contain every view bound here.
    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tv_welcome, "field 'tvWelcome'", TextView.class);
    target.tvBrareto = Utils.findRequiredViewAsType(source, R.id.tv_brareto, "field 'tvBrareto'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.vvHomepageBg = Utils.findRequiredViewAsType(source, R.id.vv_homepage_bg, "field 'vvHomepageBg'", VideoView.class);
    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'rvItem'", RecyclerView.class);
    // tv_update is both a field and a click target, so it is looked up once, cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    updateView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been released, which keeps a quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user, "method 'onClick'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pp, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomepageNewSubscriptionActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWelcome = null;
    target.tvBrareto = null;
    target.tvDesc = null;
    target.vvHomepageBg = null;
    target.rvItem = null;
    target.tvUpdate = null;

    // Each anonymous listener captures target, so removing the listeners stops these views from
    // keeping the activity reachable.
    updateView.setOnClickListener(null);
    updateView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    userView.setOnClickListener(null);
    userView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}

/*
 * Binds AEListActivity's tab layout, view pager and empty view by id, and routes debounced clicks
 * on the retry button to onViewClick. unbind clears those fields and detaches the listener. It may
 * run only once; a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class AEListActivity_ViewBinding implements Unbinder {
  private AEListActivity target;

  /**
   * The retry button has no field on the activity, so it is kept here for unbind to detach its
   * listener.
   */
  private View tryAgainBtView;

  public AEListActivity_ViewBinding(final AEListActivity target, View source) {
    this.target = target;

    View view;
    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
    // Fails if the layout has no tryAgainBt, even though the activity keeps no reference to it.
    view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClick'");
    tryAgainBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AEListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTablayout = null;
    target.fragmentViewpager = null;
    target.view_empty = null;

    tryAgainBtView.setOnClickListener(null);
    tryAgainBtView = null;
  }
}

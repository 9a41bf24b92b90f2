/*
 * Binds MyGoldAccountActivity's tab layout and pager fields, and routes the close button through a
 * debounced listener to the no-argument onViewClicked. unbind clears the fields and the listener,
 * and it throws if called twice.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class MyGoldAccountActivity_ViewBinding implements Unbinder {
  private MyGoldAccountActivity target;

  /**
   * Kept so that unbind can remove the listener.
   */
  private View viewIvClose;

  public MyGoldAccountActivity_ViewBinding(final MyGoldAccountActivity target, View source) {
    this.target = target;

    View view;
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xtl_gold_account, "field 'xTabLayout'", XTabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument handler and discards the clicked view.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyGoldAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTabLayout = null;
    target.vpContent = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}

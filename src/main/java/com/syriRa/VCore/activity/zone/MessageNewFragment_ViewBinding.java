/*
 * Binds MessageNewFragment's annotated view fields and its close click handler from an inflated
 * view, then undoes the binding. The constructor looks up each id and throws if a view is missing
 * or of the wrong type. unbind nulls those fields, removes the click listener, and may be called
 * only once.
 */
package com.syriRa.VCore.activity.zone;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class MessageNewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which also marks the binding as already cleared.
   */
  private MessageNewFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View closeView;

  public MessageNewFragment_ViewBinding(final MessageNewFragment target, View source) {
    this.target = target;

    View view;
    target.tvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tvMessageTitle'", TextView.class);
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    target.vpMessageFragments = Utils.findRequiredViewAsType(source, R.id.vp_message_fragments, "field 'vpMessageFragments'", ViewPager.class);
    target.tvNoMsg = Utils.findRequiredViewAsType(source, R.id.tv_no_msg, "field 'tvNoMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    closeView = view;
    // Rapid repeated clicks are filtered out before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MessageNewFragment target = this.target;
    // A second unbind throws rather than failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageTitle = null;
    target.xTabLayout = null;
    target.vpMessageFragments = null;
    target.tvNoMsg = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}

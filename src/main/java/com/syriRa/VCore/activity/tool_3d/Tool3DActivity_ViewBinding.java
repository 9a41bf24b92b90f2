/*
 * Binds Tool3DActivity's title, tab strip and pager fields and routes title_back clicks,
 * debounced, to back. unbind clears the fields and the listener and throws if it is called a
 * second time.
 */
package com.syriRa.VCore.activity.tool_3d;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;

public class Tool3DActivity_ViewBinding implements Unbinder {
  private Tool3DActivity target;

  private View viewTitleBack;

  /**
   * Each lookup throws if a required id is missing from the layout or has the wrong type, so a
   * layout change shows up at bind time.
   */
  public Tool3DActivity_ViewBinding(final Tool3DActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'back'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    Tool3DActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tabLayout = null;
    target.viewPager = null;

    // The back view is kept only so that its listener can be removed here, which drops the
    // listener's reference to the activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}

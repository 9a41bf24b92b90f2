/*
 * Connects SelectThemeActivity's tab indicator, pager and back view to its fields by required id
 * lookup, so a missing id fails with a message naming the field. No click is bound here, because
 * the activity sets the back listener itself. unbind clears the three fields and throws if called
 * again.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TabPageIndicator;

public class SelectThemeActivity_ViewBinding implements Unbinder {
  private SelectThemeActivity target;

  public SelectThemeActivity_ViewBinding(SelectThemeActivity target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'indicator'", TabPageIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPager'", ViewPager.class);
    target.ib_back = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back'");
  }

  @Override
  public void unbind() {
    SelectThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.mViewPager = null;
    target.ib_back = null;
  }
}

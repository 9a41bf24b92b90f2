/*
 * Assigns the emoji screen's tab indicator, view pager and back button from the inflated layout by
 * id, and nulls them on unbind.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TabPageIndicator;

public class SelectEmojiActivity_ViewBinding implements Unbinder {
  private SelectEmojiActivity target;

  public SelectEmojiActivity_ViewBinding(SelectEmojiActivity target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'indicator'", TabPageIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPager'", ViewPager.class);
    // The back button is looked up as a plain View with no type check, matching its field type.
    target.ib_back = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back'");
  }

  @Override
  public void unbind() {
    SelectEmojiActivity target = this.target;
    // Unbinding twice throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.mViewPager = null;
    target.ib_back = null;
  }
}

/*
 * Binds the tab strip and pager of MoreTxtSetFrag's layout into its fields and clears them on
 * unbind, which throws if called twice.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.CustomViewPager;

public class MoreTxtSetFrag_ViewBinding implements Unbinder {
  private MoreTxtSetFrag target;

  public MoreTxtSetFrag_ViewBinding(MoreTxtSetFrag target, View source) {
    this.target = target;

    // Both ids must exist in the layout with these types, or the lookup throws with the quoted
    // field description.
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    MoreTxtSetFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTabLayout = null;
    target.viewpager = null;
  }
}

/*
 * Butter Knife binding for CVBgThemeFragment. The constructor looks up the tab layout and the
 * pager by id and wires the two image buttons to clickLocalBg and clickMaterialSquareBg through
 * debouncing listeners; unbind reverses each step.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.StopScrollViewPager;

public class CVBgThemeFragment_ViewBinding implements Unbinder {
  private CVBgThemeFragment target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View viewLocalBg;

  private View viewMaterialSquare;

  public CVBgThemeFragment_ViewBinding(final CVBgThemeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has a different type,
    // so a layout mismatch fails at bind time.
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", StopScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivLocalBg, "method 'clickLocalBg'");
    viewLocalBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLocalBg();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_material_square, "method 'clickMaterialSquareBg'");
    viewMaterialSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMaterialSquareBg();
      }
    });
  }

  @Override
  public void unbind() {
    CVBgThemeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTabLayout = null;
    target.viewPager = null;

    // Removing the listeners means the buttons no longer reference the fragment once bindings are
    // cleared.
    viewLocalBg.setOnClickListener(null);
    viewLocalBg = null;
    viewMaterialSquare.setOnClickListener(null);
    viewMaterialSquare = null;
  }
}

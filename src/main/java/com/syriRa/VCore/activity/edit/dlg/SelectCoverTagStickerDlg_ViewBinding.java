/*
 * Binds the tab layout and view pager of SelectCoverTagStickerDlg into its fields and clears them
 * on unbind. Either lookup throws if its id is missing or has another type.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectCoverTagStickerDlg_ViewBinding implements Unbinder {
  private SelectCoverTagStickerDlg target;

  public SelectCoverTagStickerDlg_ViewBinding(SelectCoverTagStickerDlg target, View source) {
    this.target = target;

    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SelectCoverTagStickerDlg target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTablayout = null;
    target.fragmentViewpager = null;
  }
}

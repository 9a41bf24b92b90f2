/*
 * Binds the tab layout and pager fields of SelectSubtitleStyleDlg to the views with matching ids,
 * and nulls them on unbind. A second unbind throws, because the dialog reference is already null.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectSubtitleStyleDlg_ViewBinding implements Unbinder {
  private SelectSubtitleStyleDlg dlg;

  @UiThread
  public SelectSubtitleStyleDlg_ViewBinding(SelectSubtitleStyleDlg dlg, View view) {
    this.dlg = dlg;

    // Each lookup throws if the id is missing under the view or the view found has another type.
    dlg.labelTablayout = Utils.findRequiredViewAsType(view, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    dlg.fragmentViewpager = Utils.findRequiredViewAsType(view, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSubtitleStyleDlg dlg = this.dlg;
    if (dlg == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.dlg = null;

    dlg.labelTablayout = null;
    dlg.fragmentViewpager = null;
  }
}

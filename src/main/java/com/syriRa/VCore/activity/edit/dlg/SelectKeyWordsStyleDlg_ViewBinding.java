/*
 * Looks up the dialog's tab layout, pager, switch and close icon by id in the given root view and
 * stores them in its fields. unbind clears those fields again.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectKeyWordsStyleDlg_ViewBinding implements Unbinder {
  private SelectKeyWordsStyleDlg target;

  public SelectKeyWordsStyleDlg_ViewBinding(SelectKeyWordsStyleDlg target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    target.switchOnlyKey = Utils.findRequiredViewAsType(source, R.id.switch_only_key, "field 'switchOnlyKey'", Switch.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectKeyWordsStyleDlg target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTablayout = null;
    target.fragmentViewpager = null;
    target.switchOnlyKey = null;
    target.ivClose = null;
  }
}

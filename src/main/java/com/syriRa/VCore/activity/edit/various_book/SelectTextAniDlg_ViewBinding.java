/*
 * Fills the six view fields of SelectTextAniDlg from the inflated layout and clears them on
 * unbind. Each lookup is required and checked against the field's type, so a missing id or a view
 * of another class fails at bind time with a message naming the field. The dialog's initView
 * dereferences all of these fields.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.rangebar.RulerView;

public class SelectTextAniDlg_ViewBinding implements Unbinder {
  private SelectTextAniDlg target;

  public SelectTextAniDlg_ViewBinding(SelectTextAniDlg target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeButton'", ImageView.class);
    // timeList receives the inflated rows, and container is the ScrollView whose height initView
    // sets.
    target.timeList = Utils.findRequiredViewAsType(source, R.id.time_list, "field 'timeList'", LinearLayout.class);
    target.labes = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labes'", XTabLayout.class);
    target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", RulerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
  }

  @Override
  public void unbind() {
    SelectTextAniDlg target = this.target;
    // The first unbind sets target to null, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.closeButton = null;
    target.timeList = null;
    target.labes = null;
    target.rulerView = null;
    target.container = null;
  }
}

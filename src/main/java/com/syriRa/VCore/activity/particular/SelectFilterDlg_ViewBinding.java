/*
 * Looks up the filter dialog's close button and list by id and stores them in its fields. unbind
 * clears them, and a second unbind throws IllegalStateException.
 */
package com.syriRa.VCore.activity.particular;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectFilterDlg_ViewBinding implements Unbinder {
  private SelectFilterDlg target;

  public SelectFilterDlg_ViewBinding(SelectFilterDlg target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another view type,
    // and names the field in the message.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rvFilterList = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'rvFilterList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectFilterDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.rvFilterList = null;
  }
}

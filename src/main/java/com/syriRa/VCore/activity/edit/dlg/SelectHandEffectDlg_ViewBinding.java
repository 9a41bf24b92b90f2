/*
 * Binds the close icon and effect list of SelectHandEffectDlg into its fields and clears them on
 * unbind. Each lookup throws if its id is missing or has another type.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectHandEffectDlg_ViewBinding implements Unbinder {
  private SelectHandEffectDlg target;

  public SelectHandEffectDlg_ViewBinding(SelectHandEffectDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rvWings = Utils.findRequiredViewAsType(source, R.id.rv_wings, "field 'rvWings'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectHandEffectDlg target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.rvWings = null;
  }
}

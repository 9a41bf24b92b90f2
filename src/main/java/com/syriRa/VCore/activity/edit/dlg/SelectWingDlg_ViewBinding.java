/*
 * Binds SelectWingDlg's close button and its two lists to the dialog's fields by id and required
 * class, and nulls them again on unbind.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectWingDlg_ViewBinding implements Unbinder {
  private SelectWingDlg target;

  public SelectWingDlg_ViewBinding(SelectWingDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rvWings = Utils.findRequiredViewAsType(source, R.id.rv_wings, "field 'rvWings'", RecyclerView.class);
    target.rvAniType = Utils.findRequiredViewAsType(source, R.id.rv_ani_type, "field 'rvAniType'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectWingDlg target = this.target;
    // Dropping the target before the fields are nulled makes a second unbind throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.rvWings = null;
    target.rvAniType = null;
  }
}

/*
 * Binds SelectTransitionDlg's switchTransition to the view with that id and clears it on unbind;
 * findRequiredViewAsType throws if the view is missing or not a Switch, and a second unbind throws
 * IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectTransitionDlg_ViewBinding implements Unbinder {
  private SelectTransitionDlg target;

  public SelectTransitionDlg_ViewBinding(SelectTransitionDlg target, View source) {
    this.target = target;

    target.switchTransition = Utils.findRequiredViewAsType(source, R.id.switchTransition, "field 'switchTransition'", Switch.class);
  }

  @Override
  public void unbind() {
    SelectTransitionDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchTransition = null;
  }
}

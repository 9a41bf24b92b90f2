/*
 * Connects the upgrade dialog's OK button back to SaveActivity: ok() calls onUpgradeConfirmed, and
 * okText takes its label from OkTextHelper.
 */
package com.brareto.sudoku.ui;

import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

public final class UpgradeConfirmListener implements CommonDialog2.OkListener {
  public final SaveActivity activity;

  public UpgradeConfirmListener(SaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void ok() {
    activity.onUpgradeConfirmed();
  }

  @Override
  public String okText() {
    return OkTextHelper.getOkText(this);
  }
}

/*
 * Dialog OK handler that finishes the given MainActivity once the user confirms leaving; okText
 * takes its label from OkTextHelper for this listener.
 */
package com.brareto.sudoku.ui;

import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

public final class ExitConfirmListener implements CommonDialog2.OkListener {
  public final MainActivity activity;

  public ExitConfirmListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void ok() {
    activity.finish();
  }

  @Override
  public String okText() {
    return OkTextHelper.getOkText(this);
  }
}

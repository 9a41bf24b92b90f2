/*
 * Binds the dialog's three views with Butter Knife. The constructor looks up each view by id in
 * the source view and assigns it to the matching field, failing if a view is missing or of the
 * wrong type. unbind clears those fields again and may run only once.
 */
package com.syriRa.VCore.activity.edit.dlg.typing_dlg;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectTypingStyleDlg_ViewBinding implements Unbinder {
  private SelectTypingStyleDlg target;

  public SelectTypingStyleDlg_ViewBinding(SelectTypingStyleDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rvLines = Utils.findRequiredViewAsType(source, R.id.rv_lines, "field 'rvLines'", RecyclerView.class);
    target.rvBackground = Utils.findRequiredViewAsType(source, R.id.rv_background, "field 'rvBackground'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectTypingStyleDlg target = this.target;
    // The target is nulled just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.rvLines = null;
    target.rvBackground = null;
  }
}

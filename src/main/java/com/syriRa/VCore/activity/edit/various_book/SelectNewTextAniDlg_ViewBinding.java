/*
 * Looks up the dialog's five views in the inflated layout, assigns them to its fields, and clears
 * them again on unbind. Each lookup is required, so a layout that lacks one of the ids fails at
 * bind time with a message naming the field, rather than leaving a null for initView to trip on.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectNewTextAniDlg_ViewBinding implements Unbinder {
  private SelectNewTextAniDlg target;

  public SelectNewTextAniDlg_ViewBinding(SelectNewTextAniDlg target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeButton'", ImageView.class);
    target.tvNonAni = Utils.findRequiredViewAsType(source, R.id.tv_non_ani, "field 'tvNonAni'", TextView.class);
    target.tvVerbatimAni = Utils.findRequiredViewAsType(source, R.id.tv_verbatim_ani, "field 'tvVerbatimAni'", TextView.class);
    target.tvLineAni = Utils.findRequiredViewAsType(source, R.id.tv_line_ani, "field 'tvLineAni'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectNewTextAniDlg target = this.target;
    // The first unbind sets target to null, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.closeButton = null;
    target.tvNonAni = null;
    target.tvVerbatimAni = null;
    target.tvLineAni = null;
  }
}

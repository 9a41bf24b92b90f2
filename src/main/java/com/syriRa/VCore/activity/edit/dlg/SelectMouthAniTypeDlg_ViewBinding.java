/*
 * Looks up the dialog's close icon, title and list views by id in the given root view and stores
 * them in its fields. unbind clears them again.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMouthAniTypeDlg_ViewBinding implements Unbinder {
  private SelectMouthAniTypeDlg target;

  public SelectMouthAniTypeDlg_ViewBinding(SelectMouthAniTypeDlg target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rvAniType = Utils.findRequiredViewAsType(source, R.id.rv_ani_type, "field 'rvAniType'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectMouthAniTypeDlg target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tv_title = null;
    target.rvAniType = null;
  }
}

/*
 * Binds the four views of SelectCarsDlg from the inflated layout into its fields and clears them
 * on unbind. Each lookup throws if its id is missing or the view has another type, naming the
 * field in the message.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectCarsDlg_ViewBinding implements Unbinder {
  private SelectCarsDlg target;

  public SelectCarsDlg_ViewBinding(SelectCarsDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rvWings = Utils.findRequiredViewAsType(source, R.id.rv_wings, "field 'rvWings'", RecyclerView.class);
    target.rvAniType = Utils.findRequiredViewAsType(source, R.id.rv_ani_type, "field 'rvAniType'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectCarsDlg target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tv_title = null;
    target.rvWings = null;
    target.rvAniType = null;
  }
}

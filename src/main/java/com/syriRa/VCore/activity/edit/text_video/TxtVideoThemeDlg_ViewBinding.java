/*
 * Binds TxtVideoThemeDlg's recyclerView field by id, throwing if it is missing, and clears it
 * again in unbind, which throws if called twice.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TxtVideoThemeDlg_ViewBinding implements Unbinder {
  private TxtVideoThemeDlg target;

  public TxtVideoThemeDlg_ViewBinding(TxtVideoThemeDlg target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TxtVideoThemeDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

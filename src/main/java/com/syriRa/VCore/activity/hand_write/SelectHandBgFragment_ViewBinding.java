/*
 * Attaches the rv_content RecyclerView from the inflated layout to SelectHandBgFragment's rvBg
 * field, failing if it is missing or of another type, and clears it again on unbind.
 */
package com.syriRa.VCore.activity.hand_write;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectHandBgFragment_ViewBinding implements Unbinder {
  private SelectHandBgFragment target;

  public SelectHandBgFragment_ViewBinding(SelectHandBgFragment target, View source) {
    this.target = target;

    target.rvBg = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvBg'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectHandBgFragment target = this.target;
    // Clearing target makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBg = null;
  }
}

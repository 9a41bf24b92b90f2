/*
 * Binds ScribeHandFragmentForItem's RecyclerView to its view by id, and unbind clears it.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ScribeHandFragmentForItem_ViewBinding implements Unbinder {
  private ScribeHandFragmentForItem target;

  public ScribeHandFragmentForItem_ViewBinding(ScribeHandFragmentForItem target, View source) {
    this.target = target;

    target.rvHand = Utils.findRequiredViewAsType(source, R.id.rvHand, "field 'rvHand'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScribeHandFragmentForItem target = this.target;
    // A second unbind call throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHand = null;
  }
}

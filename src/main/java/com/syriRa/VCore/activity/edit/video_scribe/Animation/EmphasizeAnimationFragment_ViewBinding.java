/*
 * Binds EmphasizeAnimationFragment's rvAnimation from the source view and clears it in unbind; the
 * lookup fails with the quoted field description if the layout has no rvAnimation.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EmphasizeAnimationFragment_ViewBinding implements Unbinder {
  private EmphasizeAnimationFragment target;

  public EmphasizeAnimationFragment_ViewBinding(EmphasizeAnimationFragment target, View source) {
    this.target = target;

    target.rvAnimation = Utils.findRequiredViewAsType(source, R.id.rvAnimation, "field 'rvAnimation'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmphasizeAnimationFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAnimation = null;
  }
}

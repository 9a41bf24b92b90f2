/*
 * Binds HandFragment's rvHand from the source view and nulls it in unbind, which throws if the
 * binding was already cleared.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class HandFragment_ViewBinding implements Unbinder {
  private HandFragment target;

  public HandFragment_ViewBinding(HandFragment target, View source) {
    this.target = target;

    // Fails with the quoted description when the layout has no rvHand.
    target.rvHand = Utils.findRequiredViewAsType(source, R.id.rvHand, "field 'rvHand'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHand = null;
  }
}

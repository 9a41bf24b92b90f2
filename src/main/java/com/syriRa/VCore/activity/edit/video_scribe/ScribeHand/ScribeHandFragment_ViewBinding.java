/*
 * Connects ScribeHandFragment's rvHand field to the RecyclerView with id rvHand in the given view,
 * and clears that field again on unbind, following ButterKnife's Unbinder contract.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeHand;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ScribeHandFragment_ViewBinding implements Unbinder {
  private ScribeHandFragment fragment;

  public ScribeHandFragment_ViewBinding(ScribeHandFragment fragment, View source) {
    this.fragment = fragment;

    // Field bindings
    fragment.rvHand = Utils.findRequiredViewAsType(source, R.id.rvHand, "field 'rvHand'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScribeHandFragment fragment = this.fragment;
    // A second unbind throws, because the first one cleared the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Field bindings
    fragment.rvHand = null;
  }
}

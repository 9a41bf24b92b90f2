/*
 * Binds the page's RecyclerView by id into the fragment's field and clears it on unbind; unbinding
 * twice throws IllegalStateException.
 */
package com.syriRa.VCore.activity.particular;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectParticularItemFragment_ViewBinding implements Unbinder {
  private SelectParticularItemFragment target;

  public SelectParticularItemFragment_ViewBinding(SelectParticularItemFragment target,
      View source) {
    this.target = target;

    // Throws if rv_content is missing or is not a RecyclerView.
    target.rvNewSceneList = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvNewSceneList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectParticularItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNewSceneList = null;
  }
}

/*
 * Butter Knife binding that looks up R.id.rv_content as the fragment's RecyclerView, throwing if
 * it is absent, and nulls that field on unbind, which may run only once.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class CVMaskFragment_ViewBinding implements Unbinder {
  private CVMaskFragment target;

  public CVMaskFragment_ViewBinding(CVMaskFragment target, View source) {
    this.target = target;

    target.rvMaskShape = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvMaskShape'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CVMaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMaskShape = null;
  }
}

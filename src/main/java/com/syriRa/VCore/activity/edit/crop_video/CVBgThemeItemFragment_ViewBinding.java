/*
 * Butter Knife binding that assigns the fragment's RecyclerView from R.id.rv_content and sets it
 * back to null on unbind; calling unbind twice throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class CVBgThemeItemFragment_ViewBinding implements Unbinder {
  private CVBgThemeItemFragment target;

  public CVBgThemeItemFragment_ViewBinding(CVBgThemeItemFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no RecyclerView with this id.
    target.rv_theme = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_theme'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CVBgThemeItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_theme = null;
  }
}

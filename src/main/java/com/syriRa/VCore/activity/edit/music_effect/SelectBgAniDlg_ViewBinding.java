/*
 * Fills SelectBgAniDlg's switch and layout fields by id, checking each view's type with
 * Utils.findRequiredViewAsType, which throws if a view is missing. unbind nulls both fields, and a
 * second call throws.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectBgAniDlg_ViewBinding implements Unbinder {
  private SelectBgAniDlg target;

  public SelectBgAniDlg_ViewBinding(SelectBgAniDlg target, View source) {
    this.target = target;

    target.switchAnimationPic = Utils.findRequiredViewAsType(source, R.id.switchAnimationPic, "field 'switchAnimationPic'", Switch.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target has been set to
    // null.
    SelectBgAniDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAnimationPic = null;
    target.llBg = null;
  }
}

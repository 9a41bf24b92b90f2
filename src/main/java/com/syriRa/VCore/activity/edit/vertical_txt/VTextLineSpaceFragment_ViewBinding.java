/*
 * ButterKnife binding that assigns the line-spacing IndicatorSeekBar from the inflated view and
 * nulls it on unbind. Binding fails if sb_dialog_content_line_space is absent or of another type;
 * unbinding twice throws IllegalStateException because the target is cleared on the first call.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class VTextLineSpaceFragment_ViewBinding implements Unbinder {
  private VTextLineSpaceFragment target;

  @UiThread
  public VTextLineSpaceFragment_ViewBinding(VTextLineSpaceFragment target, View source) {
    this.target = target;

    target.sbDialogContentLineSpace = Utils.findRequiredViewAsType(source, R.id.sb_dialog_content_line_space, "field 'sbDialogContentLineSpace'", IndicatorSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VTextLineSpaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbDialogContentLineSpace = null;
  }
}

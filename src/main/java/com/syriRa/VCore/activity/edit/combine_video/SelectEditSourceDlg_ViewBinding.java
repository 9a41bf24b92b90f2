/*
 * Binds the single-clip edit dialog's close button and five action text views to its fields by
 * resource id, and clears them on unbind. The constructor must run on the inflated layout before
 * the dialog uses any of the fields.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectEditSourceDlg_ViewBinding implements Unbinder {
  private SelectEditSourceDlg target;

  /**
   * Each lookup is required: Butter Knife's findRequiredViewAsType throws if the id is absent or
   * the view has another type. The quoted field name is used only in that error message.
   */
  public SelectEditSourceDlg_ViewBinding(SelectEditSourceDlg target, View source) {
    this.target = target;

    target.buttonDown = Utils.findRequiredViewAsType(source, R.id.iv_downward_edit, "field 'buttonDown'", Button.class);
    target.buttonReplace = Utils.findRequiredViewAsType(source, R.id.tv_replace, "field 'buttonReplace'", TextView.class);
    target.buttonHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_horizontal_reversal, "field 'buttonHorizontal'", TextView.class);
    target.buttonVertical = Utils.findRequiredViewAsType(source, R.id.tv_vertical_reversal, "field 'buttonVertical'", TextView.class);
    target.changeScale = Utils.findRequiredViewAsType(source, R.id.tv_change_scaleType, "field 'changeScale'", TextView.class);
    target.buttonRote = Utils.findRequiredViewAsType(source, R.id.tv_rotate, "field 'buttonRote'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectEditSourceDlg target = this.target;
    // This guard makes a repeated unbind fail loudly rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDown = null;
    target.buttonReplace = null;
    target.buttonHorizontal = null;
    target.buttonVertical = null;
    target.changeScale = null;
    target.buttonRote = null;
  }
}

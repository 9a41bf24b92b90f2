/*
 * Binds the mould dialog's twenty mould thumbnails and its close button to the dialog's fields by
 * resource id, and clears them again on unbind. The constructor fills every field the dialog reads
 * in onViewCreated and onClick, so it must run on the inflated layout before those callbacks.
 * unbind takes the target, marks the binding as cleared, then nulls each field, so the dialog no
 * longer holds the views after teardown.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMouldDlg_ViewBinding implements Unbinder {
  private SelectMouldDlg target;

  /**
   * The lookups follow the field order in the dialog: the in-time mould, then groups 2, 3 and 4,
   * then the close button.
   */
  public SelectMouldDlg_ViewBinding(SelectMouldDlg target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing from the layout or its
    // view is not an ImageView. A layout lacking any group's thumbnails therefore fails here, even
    // though only one group is shown at a time.
    target.iv_mould_in_time = Utils.findRequiredViewAsType(source, R.id.iv_mould_in_time, "field 'iv_mould_in_time'", ImageView.class);
    target.iv_mould_2_1 = Utils.findRequiredViewAsType(source, R.id.iv_mould_2_1, "field 'iv_mould_2_1'", ImageView.class);
    target.iv_mould_2_2 = Utils.findRequiredViewAsType(source, R.id.iv_mould_2_2, "field 'iv_mould_2_2'", ImageView.class);
    target.iv_mould_2_3 = Utils.findRequiredViewAsType(source, R.id.iv_mould_2_3, "field 'iv_mould_2_3'", ImageView.class);
    target.iv_mould_2_4 = Utils.findRequiredViewAsType(source, R.id.iv_mould_2_4, "field 'iv_mould_2_4'", ImageView.class);
    target.iv_mould_2_5 = Utils.findRequiredViewAsType(source, R.id.iv_mould_2_5, "field 'iv_mould_2_5'", ImageView.class);
    target.iv_mould_2_6 = Utils.findRequiredViewAsType(source, R.id.iv_mould_2_6, "field 'iv_mould_2_6'", ImageView.class);
    target.iv_mould_3_1 = Utils.findRequiredViewAsType(source, R.id.iv_mould_3_1, "field 'iv_mould_3_1'", ImageView.class);
    target.iv_mould_3_2 = Utils.findRequiredViewAsType(source, R.id.iv_mould_3_2, "field 'iv_mould_3_2'", ImageView.class);
    target.iv_mould_3_3 = Utils.findRequiredViewAsType(source, R.id.iv_mould_3_3, "field 'iv_mould_3_3'", ImageView.class);
    target.iv_mould_3_4 = Utils.findRequiredViewAsType(source, R.id.iv_mould_3_4, "field 'iv_mould_3_4'", ImageView.class);
    target.iv_mould_3_5 = Utils.findRequiredViewAsType(source, R.id.iv_mould_3_5, "field 'iv_mould_3_5'", ImageView.class);
    target.iv_mould_4_1 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_1, "field 'iv_mould_4_1'", ImageView.class);
    target.iv_mould_4_2 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_2, "field 'iv_mould_4_2'", ImageView.class);
    target.iv_mould_4_3 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_3, "field 'iv_mould_4_3'", ImageView.class);
    target.iv_mould_4_4 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_4, "field 'iv_mould_4_4'", ImageView.class);
    target.iv_mould_4_5 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_5, "field 'iv_mould_4_5'", ImageView.class);
    target.iv_mould_4_6 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_6, "field 'iv_mould_4_6'", ImageView.class);
    target.iv_mould_4_7 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_7, "field 'iv_mould_4_7'", ImageView.class);
    target.iv_mould_4_8 = Utils.findRequiredViewAsType(source, R.id.iv_mould_4_8, "field 'iv_mould_4_8'", ImageView.class);
    // The close button is looked up as a Button, so the view with this id must be a Button or a
    // subclass.
    target.buttonDown = Utils.findRequiredViewAsType(source, R.id.iv_downward_layout, "field 'buttonDown'", Button.class);
  }

  @Override
  public void unbind() {
    SelectMouldDlg target = this.target;
    // The target is set to null before the fields are cleared. A second unbind therefore throws
    // instead of running again on a detached dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled, in the same order, so none of the dialog's
    // views stay referenced after unbind.
    target.iv_mould_in_time = null;
    target.iv_mould_2_1 = null;
    target.iv_mould_2_2 = null;
    target.iv_mould_2_3 = null;
    target.iv_mould_2_4 = null;
    target.iv_mould_2_5 = null;
    target.iv_mould_2_6 = null;
    target.iv_mould_3_1 = null;
    target.iv_mould_3_2 = null;
    target.iv_mould_3_3 = null;
    target.iv_mould_3_4 = null;
    target.iv_mould_3_5 = null;
    target.iv_mould_4_1 = null;
    target.iv_mould_4_2 = null;
    target.iv_mould_4_3 = null;
    target.iv_mould_4_4 = null;
    target.iv_mould_4_5 = null;
    target.iv_mould_4_6 = null;
    target.iv_mould_4_7 = null;
    target.iv_mould_4_8 = null;
    target.buttonDown = null;
  }
}

/*
 * Looks up the seven buttons and text views of SelectPlayOrderDlg in the given root view and
 * stores them in the dialog's fields; unbind sets them back to null. findRequiredViewAsType throws
 * when an id is missing or the view has another type, so the layout must contain every id used
 * here.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectPlayOrderDlg_ViewBinding implements Unbinder {
  private SelectPlayOrderDlg target;

  public SelectPlayOrderDlg_ViewBinding(SelectPlayOrderDlg target, View source) {
    this.target = target;

    // Field names differ from several ids: iv_downward_order feeds buttonDown, and text1 to text3
    // feed tvTurn1, tvTrun2 and tvConcatenated.
    target.buttonDown = Utils.findRequiredViewAsType(source, R.id.iv_downward_order, "field 'buttonDown'", Button.class);
    target.play_in_turn = Utils.findRequiredViewAsType(source, R.id.play_in_turn, "field 'play_in_turn'", Button.class);
    target.play_same_time = Utils.findRequiredViewAsType(source, R.id.play_same_time, "field 'play_same_time'", Button.class);
    target.play_concatenated = Utils.findRequiredViewAsType(source, R.id.play_concatenated, "field 'play_concatenated'", Button.class);
    target.tvTurn1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'tvTurn1'", TextView.class);
    target.tvTrun2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'tvTrun2'", TextView.class);
    target.tvConcatenated = Utils.findRequiredViewAsType(source, R.id.text3, "field 'tvConcatenated'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectPlayOrderDlg target = this.target;
    // target is cleared before the fields, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDown = null;
    target.play_in_turn = null;
    target.play_same_time = null;
    target.play_concatenated = null;
    target.tvTurn1 = null;
    target.tvTrun2 = null;
    target.tvConcatenated = null;
  }
}

/*
 * Binds the canvas-size dialog's views to its fields and clears them again. The constructor looks
 * up one button and four ratio text views by resource id in the inflated view and stores each one
 * in the dialog. unbind sets those fields back to null, and it works only once.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectCanvasSizeDlg_ViewBinding implements Unbinder {
  private SelectCanvasSizeDlg target;

  public SelectCanvasSizeDlg_ViewBinding(SelectCanvasSizeDlg target, View source) {
    this.target = target;

    target.buttonDown = Utils.findRequiredViewAsType(source, R.id.iv_downward_canvas, "field 'buttonDown'", Button.class);
    target.tv_canvas_9_16 = Utils.findRequiredViewAsType(source, R.id.tv_canvas_9_16, "field 'tv_canvas_9_16'", TextView.class);
    target.tv_canvas_1_1 = Utils.findRequiredViewAsType(source, R.id.tv_canvas_1_1, "field 'tv_canvas_1_1'", TextView.class);
    target.tv_canvas_3_4 = Utils.findRequiredViewAsType(source, R.id.tv_canvas_3_4, "field 'tv_canvas_3_4'", TextView.class);
    target.tv_canvas_4_3 = Utils.findRequiredViewAsType(source, R.id.tv_canvas_4_3, "field 'tv_canvas_4_3'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectCanvasSizeDlg target = this.target;
    // The target is taken and set to null before the fields are cleared. A second unbind therefore
    // finds null and throws, instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDown = null;
    target.tv_canvas_9_16 = null;
    target.tv_canvas_1_1 = null;
    target.tv_canvas_3_4 = null;
    target.tv_canvas_4_3 = null;
  }
}

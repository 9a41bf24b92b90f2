/*
 * Binds the five views used by SelectMaskShapeDlg from its layout into the dialog's fields. Each
 * lookup fails with an exception naming the field if the id is missing or the view has the wrong
 * type. unbind() clears the same fields and forgets the target, and a second call throws.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMaskShapeDlg_ViewBinding implements Unbinder {
  /**
   * null after unbind(), which is how a repeated unbind is detected.
   */
  private SelectMaskShapeDlg target;

  public SelectMaskShapeDlg_ViewBinding(SelectMaskShapeDlg target, View source) {
    this.target = target;

    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.tv_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rl_seek_bar, "field 'rlSeekBar'", RelativeLayout.class);
    target.rvMaskShape = Utils.findRequiredViewAsType(source, R.id.rvMaskShape, "field 'rvMaskShape'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectMaskShapeDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls must stay in step with the constructor's assignments.
    target.tvSbTxt = null;
    target.sbProgress = null;
    target.ivClose = null;
    target.rlSeekBar = null;
    target.rvMaskShape = null;
  }
}

/*
 * Fills the mask-shape dialog's four view fields by looking up their ids in the inflated view, and
 * nulls them again on unbind. The dialog creates it through ButterKnife.bind in onCreateView and
 * releases it in onDestroyView.
 */
package com.syriRa.VCore.activity.edit.video_story.select_mask;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectTopVideoMaskShapeDlg_ViewBinding implements Unbinder {
  private SelectTopVideoMaskShapeDlg target;

  public SelectTopVideoMaskShapeDlg_ViewBinding(SelectTopVideoMaskShapeDlg target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.tv_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rvMaskShape = Utils.findRequiredViewAsType(source, R.id.rvMaskShape, "field 'rvMaskShape'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectTopVideoMaskShapeDlg target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSbTxt = null;
    target.sbProgress = null;
    target.ivClose = null;
    target.rvMaskShape = null;
  }
}

/*
 * Binds the views of SetVideoSubtitlePositionActivity from a layout root and later releases them.
 * The constructor looks up seven views by id, casts each to the type its field declares and stores
 * it on the activity. unbind() then nulls those fields along with the binding's own reference.
 * Because of that, the binding can be cleared only once.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.RichTxtVertical;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.VerticalSeekBar;

public class SetVideoSubtitlePositionActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() knows which activity's fields to clear; null means the bindings are
   * already gone.
   */
  private SetVideoSubtitlePositionActivity target;

  public SetVideoSubtitlePositionActivity_ViewBinding(SetVideoSubtitlePositionActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent from the
    // layout or the view has another type, so every field below is non-null after construction.
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.tvSubtitleRich = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_rich, "field 'tvSubtitleRich'", RichTxtVertical.class);
    target.tvSubtitleVertical = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_vertical, "field 'tvSubtitleVertical'", VerticalRichTxtView.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    target.sbVertical = Utils.findRequiredViewAsType(source, R.id.sb_vertical, "field 'sbVertical'", VerticalSeekBar.class);
    target.sbHorizontal = Utils.findRequiredViewAsType(source, R.id.sb_horizontal, "field 'sbHorizontal'", SeekBar.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    SetVideoSubtitlePositionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a second unbind() hit the check above and
    // throw.
    this.target = null;

    target.ivVideoCover = null;
    target.tvSubtitleRich = null;
    target.tvSubtitleVertical = null;
    target.rlCenter = null;
    target.sbVertical = null;
    target.sbHorizontal = null;
    target.tvTip = null;
  }
}

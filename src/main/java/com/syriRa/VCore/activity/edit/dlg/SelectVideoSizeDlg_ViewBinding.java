/*
 * Connects the ten views of SelectVideoSizeDlg's layout to its fields, looking each up by id and
 * expected class. unbind clears them, and the binding can be released only once.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class SelectVideoSizeDlg_ViewBinding implements Unbinder {
  private SelectVideoSizeDlg target;

  /**
   * A missing id or a view of the wrong class makes the required lookup throw here, naming the
   * quoted field, so the dialog never starts with a null view. isbProgress is checked against the
   * IndicatorSeekBar class rather than a platform widget.
   */
  public SelectVideoSizeDlg_ViewBinding(SelectVideoSizeDlg target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rb916 = Utils.findRequiredViewAsType(source, R.id.rb_9_16, "field 'rb916'", RadioButton.class);
    target.rb169 = Utils.findRequiredViewAsType(source, R.id.rb_16_9, "field 'rb169'", RadioButton.class);
    target.rb11 = Utils.findRequiredViewAsType(source, R.id.rb_1_1, "field 'rb11'", RadioButton.class);
    target.rb43 = Utils.findRequiredViewAsType(source, R.id.rb_4_3, "field 'rb43'", RadioButton.class);
    target.rb67 = Utils.findRequiredViewAsType(source, R.id.rb_6_7, "field 'rb67'", RadioButton.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    target.rgVideoSize = Utils.findRequiredViewAsType(source, R.id.rg_video_size, "field 'rgVideoSize'", RadioGroup.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.isbProgress = Utils.findRequiredViewAsType(source, R.id.isb_progress, "field 'isbProgress'", IndicatorSeekBar.class);
  }

  @Override
  public void unbind() {
    SelectVideoSizeDlg target = this.target;
    // The saved target is cleared before the fields, which makes a repeated unbind fail at once
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the dialog no longer holds its views.
    target.tvCancel = null;
    target.rb916 = null;
    target.rb169 = null;
    target.rb11 = null;
    target.rb43 = null;
    target.rb67 = null;
    target.tvSelect = null;
    target.rgVideoSize = null;
    target.tvTip = null;
    target.isbProgress = null;
  }
}

/*
 * Butter Knife binding for the spacing dialog: the constructor looks up each annotated view in
 * source by its id and assigns it to the matching field of the dialog, and unbind sets those
 * fields back to null.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectDoubleSubtitleStyleDlg_ViewBinding implements Unbinder {
  private SelectDoubleSubtitleStyleDlg target;

  public SelectDoubleSubtitleStyleDlg_ViewBinding(SelectDoubleSubtitleStyleDlg target,
      View source) {
    this.target = target;

    // Throws if the id is not found or the view is not of the given class; the quoted text names
    // the field in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleUp = Utils.findRequiredViewAsType(source, R.id.tv_title_up, "field 'tvTitleUp'", TextView.class);
    target.tvSpaceTopBottom = Utils.findRequiredViewAsType(source, R.id.tv_space_top_bottom, "field 'tvSpaceTopBottom'", TextView.class);
    target.sbSpaceTopBottom = Utils.findRequiredViewAsType(source, R.id.sb_space_top_bottom, "field 'sbSpaceTopBottom'", SeekBar.class);
    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
    target.tvSpaceLeftRight = Utils.findRequiredViewAsType(source, R.id.tv_space_left_right, "field 'tvSpaceLeftRight'", TextView.class);
    target.sbSpaceLeftRight = Utils.findRequiredViewAsType(source, R.id.sb_space_left_right, "field 'sbSpaceLeftRight'", SeekBar.class);
  }

  @Override
  public void unbind() {
    SelectDoubleSubtitleStyleDlg target = this.target;
    // Unbinding works only once; a second call fails here because target was set to null on the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvTitleUp = null;
    target.tvSpaceTopBottom = null;
    target.sbSpaceTopBottom = null;
    target.tvTitleLeft = null;
    target.tvSpaceLeftRight = null;
    target.sbSpaceLeftRight = null;
  }
}

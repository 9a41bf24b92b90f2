/*
 * Connects the subtitle style dialog to its layout. It looks up the close icon, the progress bar,
 * the tab layout and the pager by id and assigns them to the dialog's fields, failing if any is
 * missing; unbind clears those fields again.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.StopScrollViewPager;

public class SelectSubtitleStylesDlg_ViewBinding implements Unbinder {
  private SelectSubtitleStylesDlg target;

  /**
   * Each lookup throws if the view is missing or has another type. The quoted text names the field
   * in that error message.
   */
  public SelectSubtitleStylesDlg_ViewBinding(SelectSubtitleStylesDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.pb_subtitle_style, "field 'progress_bar'", ProgressBar.class);
    target.xtlSubtitleStyle = Utils.findRequiredViewAsType(source, R.id.xtl_subtitle_style, "field 'xtlSubtitleStyle'", XTabLayout.class);
    target.vpSubTitleStyle = Utils.findRequiredViewAsType(source, R.id.vp_subtitle_style, "field 'vpSubTitleStyle'", StopScrollViewPager.class);
  }

  @Override
  public void unbind() {
    SelectSubtitleStylesDlg target = this.target;
    // A second unbind is rejected, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.progress_bar = null;
    target.xtlSubtitleStyle = null;
    target.vpSubTitleStyle = null;
  }
}

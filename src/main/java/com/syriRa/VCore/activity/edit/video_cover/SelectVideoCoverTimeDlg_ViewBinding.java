/*
 * Binds the time dialog's seek bar and title fields to views in the inflated layout, and routes
 * clicks on the close view to the dialog's close method. unbind reverses both and may run only
 * once.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class SelectVideoCoverTimeDlg_ViewBinding implements Unbinder {
  private SelectVideoCoverTimeDlg target;

  private View viewClose;

  public SelectVideoCoverTimeDlg_ViewBinding(final SelectVideoCoverTimeDlg target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout and these fields must stay in step.
    target.sbVideoCoverTimeSize = Utils.findRequiredViewAsType(source, R.id.sb_video_cover_time_size, "field 'sbVideoCoverTimeSize'", IndicatorSeekBar.class);
    target.tvVideoCoverTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_cover_time_title, "field 'tvVideoCoverTimeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoCoverTimeDlg target = this.target;
    // A second unbind call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbVideoCoverTimeSize = null;
    target.tvVideoCoverTimeTitle = null;

    // Detaching the listener releases the anonymous listener's reference to the dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}

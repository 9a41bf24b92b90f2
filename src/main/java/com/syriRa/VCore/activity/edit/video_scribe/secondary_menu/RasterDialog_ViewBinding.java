/*
 * Connects RasterDialog to its inflated layout. It fills the two seek bar fields and routes taps
 * on the close view to onViewClicked. The close view is kept in a field so unbind can detach its
 * listener.
 */
package com.syriRa.VCore.activity.edit.video_scribe.secondary_menu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class RasterDialog_ViewBinding implements Unbinder {
  private RasterDialog target;

  private View viewRasterClose;

  public RasterDialog_ViewBinding(RasterDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception quoting the description if the id is missing or the
    // view has the wrong type.
    target.sbRasterAlpha = Utils.findRequiredViewAsType(source, R.id.sb_raster_alpha, "field 'sbRasterAlpha'", IndicatorSeekBar.class);
    target.sbRasterSize = Utils.findRequiredViewAsType(source, R.id.sb_raster_size, "field 'sbRasterSize'", IndicatorSeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_raster_close, "method 'onViewClicked'");
    viewRasterClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RasterDialog target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbRasterAlpha = null;
    target.sbRasterSize = null;

    viewRasterClose.setOnClickListener(null);
    viewRasterClose = null;
  }
}

/*
 * Binds six views of the effect dialog by id into its fields: the close button, percentage label,
 * opacity row, seek bar, tab layout and pager. Each lookup fails if its view is missing or of
 * another type. unbind nulls all six so the dialog no longer holds them, and throws
 * IllegalStateException if the binding was already cleared.
 */
package com.syriRa.VCore.activity.particular;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.StopScrollViewPager;

public class SelectParticularDlg_ViewBinding implements Unbinder {
  private SelectParticularDlg target;

  public SelectParticularDlg_ViewBinding(SelectParticularDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.tv_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.llParticularAlpha = Utils.findRequiredViewAsType(source, R.id.ll_particular_alpha, "field 'llParticularAlpha'", LinearLayout.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.particleTabLayout = Utils.findRequiredViewAsType(source, R.id.particle_xTabLayout, "field 'particleTabLayout'", XTabLayout.class);
    target.particleViewPager = Utils.findRequiredViewAsType(source, R.id.particle_viewPager, "field 'particleViewPager'", StopScrollViewPager.class);
  }

  @Override
  public void unbind() {
    SelectParticularDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind call hit the check above.
    this.target = null;

    target.ivClose = null;
    target.tvSbTxt = null;
    target.llParticularAlpha = null;
    target.sbProgress = null;
    target.particleTabLayout = null;
    target.particleViewPager = null;
  }
}

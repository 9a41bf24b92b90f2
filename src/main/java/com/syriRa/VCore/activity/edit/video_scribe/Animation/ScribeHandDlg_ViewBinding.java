/*
 * Binds ScribeHandDlg's tab layout, pager and seek bar to their views by id, and routes
 * close-button clicks to onViewClicked through a debouncing listener. unbind clears all of these
 * again.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class ScribeHandDlg_ViewBinding implements Unbinder {
  private ScribeHandDlg target;

  private View closeView;

  public ScribeHandDlg_ViewBinding(final ScribeHandDlg target, View source) {
    this.target = target;

    target.xtlTag = Utils.findRequiredViewAsType(source, R.id.xtl_tag, "field 'xtlTag'", XTabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.seekBarScribeHand = Utils.findRequiredViewAsType(source, R.id.seekBar_scribe_hand, "field 'seekBarScribeHand'", SeekBar.class);
    // Kept in a field so that unbind can detach the click listener.
    closeView = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScribeHandDlg target = this.target;
    // A second unbind call throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xtlTag = null;
    target.vpContent = null;
    target.seekBarScribeHand = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}

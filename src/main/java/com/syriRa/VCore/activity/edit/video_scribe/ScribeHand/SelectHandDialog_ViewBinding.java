/*
 * Binds SelectHandDialog's seek bar, tab layout, pager, color list and color label to views in the
 * given layout. It also routes clicks on ivClose to onViewClicked. Each lookup fails if the layout
 * lacks the id. unbind clears every bound field and the click listener, so the dialog no longer
 * holds the views.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeHand;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectHandDialog_ViewBinding implements Unbinder {
  private SelectHandDialog fragment;

  private View clickView;

  public SelectHandDialog_ViewBinding(SelectHandDialog fragment, View source) {
    this.fragment = fragment;

    // Field bindings
    fragment.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar_scribe_hand, "field 'seekBar'", SeekBar.class);
    fragment.xtlTag = Utils.findRequiredViewAsType(source, R.id.xtl_tag, "field 'xtlTag'", XTabLayout.class);
    fragment.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    fragment.rvScribeHandColor = Utils.findRequiredViewAsType(source, R.id.rv_scribe_hand_color, "field 'rvScribeHandColor'", RecyclerView.class);
    fragment.tv_scribe_hand_color = Utils.findRequiredViewAsType(source, R.id.tv_scribe_hand_color, "field 'tv_scribe_hand_color'", TextView.class);
    clickView = Utils.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
    // ButterKnife's debouncing listener drops a click that follows another too closely, so one
    // burst of taps triggers close only once.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectHandDialog fragment = this.fragment;
    // Unbinding twice throws, because the first call clears the dialog reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Field bindings
    fragment.seekBar = null;
    fragment.xtlTag = null;
    fragment.vpContent = null;
    fragment.rvScribeHandColor = null;
    fragment.tv_scribe_hand_color = null;

    // The click listener is removed as well as the reference, because it captures the dialog.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}

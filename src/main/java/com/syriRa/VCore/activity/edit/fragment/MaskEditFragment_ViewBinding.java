/*
 * Binds MaskEditFragment's annotated fields to views found in the inflated root and routes
 * close-button clicks to onViewClicked; unbind clears those fields and the listener again.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.ClipImageView;
import com.syriRa.VCore.view.VerticalSeekBar;

public class MaskEditFragment_ViewBinding implements Unbinder {
  private MaskEditFragment target;

  private View closeView;

  public MaskEditFragment_ViewBinding(final MaskEditFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ClipImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.flBg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'flBg'", FrameLayout.class);
    target.sbVSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_vSeekBar, "field 'sbVSeekBar'", VerticalSeekBar.class);
    target.fl_fragment = Utils.findRequiredViewAsType(source, R.id.fl_mask_edit_fragment, "field 'fl_fragment'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    // The debouncing listener ignores rapid repeat clicks on the close button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MaskEditFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.ivBg = null;
    target.flBg = null;
    target.sbVSeekBar = null;
    target.fl_fragment = null;

    // Detaches the click listener so the close view no longer holds a reference to the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

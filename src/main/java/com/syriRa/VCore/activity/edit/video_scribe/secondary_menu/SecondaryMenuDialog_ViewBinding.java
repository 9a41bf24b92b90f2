/*
 * Connects SecondaryMenuDialog to its layout. It fills the switch field and hooks five clickable
 * views, all routed to the single onViewClicked, which tells them apart by id. Each hooked view is
 * kept in its own field so unbind can remove its listener. Clicks pass through
 * DebouncingOnClickListener, which drops repeat taps that arrive in quick succession.
 */
package com.syriRa.VCore.activity.edit.video_scribe.secondary_menu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.SwitchView;

public class SecondaryMenuDialog_ViewBinding implements Unbinder {
  private SecondaryMenuDialog target;

  private View viewMenuClose;

  private View viewSaveDraft;

  private View viewCourse;

  private View viewEditRaster;

  private View viewPreview;

  public SecondaryMenuDialog_ViewBinding(SecondaryMenuDialog target, View source) {
    this.target = target;

    View view;
    // Throws, quoting the description, if the layout lacks the id or the view isn't a SwitchView.
    target.switchRaster = Utils.findRequiredViewAsType(source, R.id.switch_raster, "field 'switchRaster'", SwitchView.class);
    // The local view variable is reused for each lookup; the field assignment after it is what
    // keeps each reference for unbind.
    view = Utils.findRequiredView(source, R.id.iv_secondary_menu_close, "method 'onViewClicked'");
    viewMenuClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_menu_save_draft, "method 'onViewClicked'");
    viewSaveDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_menu_course, "method 'onViewClicked'");
    viewCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_raster, "method 'onViewClicked'");
    viewEditRaster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_secondary_menu_preview, "method 'onViewClicked'");
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SecondaryMenuDialog target = this.target;
    // Guards against unbinding twice; target is cleared before any view field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchRaster = null;

    // Detaching the listeners stops the views from holding the dialog through their click
    // callbacks once it is unbound.
    viewMenuClose.setOnClickListener(null);
    viewMenuClose = null;
    viewSaveDraft.setOnClickListener(null);
    viewSaveDraft = null;
    viewCourse.setOnClickListener(null);
    viewCourse = null;
    viewEditRaster.setOnClickListener(null);
    viewEditRaster = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
  }
}

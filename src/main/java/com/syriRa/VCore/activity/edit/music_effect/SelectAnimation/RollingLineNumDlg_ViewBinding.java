/*
 * Connects RollingLineNumDlg's view fields to its layout by id and sends clicks on the four
 * line-count icons to onLineNumClicked. Each icon view is kept in its own field so unbind can
 * detach its listener. unbind also nulls every view field, and a second call throws. Lookups throw
 * when a required id is missing or the view has the wrong type.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class RollingLineNumDlg_ViewBinding implements Unbinder {
  private RollingLineNumDlg target;

  /**
   * Kept so unbind can remove the click listeners after the dialog's own fields have been nulled.
   */
  private View twoLineClickView;
  private View threeLineClickView;
  private View fourLineClickView;
  private View fiveLineClickView;

  public RollingLineNumDlg_ViewBinding(final RollingLineNumDlg target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first fetched untyped so the listener can be set on
    // it, then cast into the typed field.
    View view;
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The description names both the field and the method, so a missing view is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.iv_two_line, "field 'ivTwoLine' and method 'onLineNumClicked'");
    target.ivTwoLine = Utils.castView(view, R.id.iv_two_line, "field 'ivTwoLine'", ImageView.class);
    twoLineClickView = view;
    // DebouncingOnClickListener drops a further click that arrives before it re-enables itself, so
    // a quick double tap runs onLineNumClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so onLineNumClicked can tell the icons apart by id.
        target.onLineNumClicked(p0);
      }
    });
    // The three-, four- and five-line icons repeat the same steps, and all of them end in the same
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_three_line, "field 'ivThreeLine' and method 'onLineNumClicked'");
    target.ivThreeLine = Utils.castView(view, R.id.iv_three_line, "field 'ivThreeLine'", ImageView.class);
    threeLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLineNumClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_four_line, "field 'ivFourLine' and method 'onLineNumClicked'");
    target.ivFourLine = Utils.castView(view, R.id.iv_four_line, "field 'ivFourLine'", ImageView.class);
    fourLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLineNumClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_five_line, "field 'ivFiveLine' and method 'onLineNumClicked'");
    target.ivFiveLine = Utils.castView(view, R.id.iv_five_line, "field 'ivFiveLine'", ImageView.class);
    fiveLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLineNumClicked(p0);
      }
    });
    target.rollingLineSpace = Utils.findRequiredViewAsType(source, R.id.isb_rolling_line_space, "field 'rollingLineSpace'", IndicatorSeekBar.class);
    target.keep_roll_switch = Utils.findRequiredViewAsType(source, R.id.keep_roll_switch, "field 'keep_roll_switch'", Switch.class);
    target.isbRollingUpSpeed = Utils.findRequiredViewAsType(source, R.id.isb_rolling_up_speed, "field 'isbRollingUpSpeed'", IndicatorSeekBar.class);
    // These two are plain View fields, so no cast is needed.
    target.viewEnableLines = Utils.findRequiredView(source, R.id.view_enable_lines, "field 'viewEnableLines'");
    target.viewEnableSpeed = Utils.findRequiredView(source, R.id.view_enable_speed, "field 'viewEnableSpeed'");
  }

  @Override
  public void unbind() {
    RollingLineNumDlg target = this.target;
    // target is nulled first, so a repeated unbind throws here before it touches the listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivTwoLine = null;
    target.ivThreeLine = null;
    target.ivFourLine = null;
    target.ivFiveLine = null;
    target.rollingLineSpace = null;
    target.keep_roll_switch = null;
    target.isbRollingUpSpeed = null;
    target.viewEnableLines = null;
    target.viewEnableSpeed = null;

    // Removing the listeners stops later clicks from reaching onLineNumClicked, which would
    // otherwise touch the icon fields just cleared.
    twoLineClickView.setOnClickListener(null);
    twoLineClickView = null;
    threeLineClickView.setOnClickListener(null);
    threeLineClickView = null;
    fourLineClickView.setOnClickListener(null);
    fourLineClickView = null;
    fiveLineClickView.setOnClickListener(null);
    fiveLineClickView = null;
  }
}

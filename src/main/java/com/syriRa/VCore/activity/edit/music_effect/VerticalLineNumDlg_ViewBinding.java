/*
 * Butter Knife binding for VerticalLineNumDlg. The constructor finds each required view in the
 * inflated layout and assigns it to the dialog's fields. It also attaches a debouncing click
 * listener to the four line-count images, each forwarding to onLineNumClicked. The clicked views
 * are kept in their own fields so unbind() can detach the listeners after clearing the dialog's
 * fields. unbind() works once; a second call throws.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

/**
 * Binds the VerticalLineNumDlg fields and routes the four line-count images to onLineNumClicked.
 */
public class VerticalLineNumDlg_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), which is how a repeated unbind is detected.
   */
  private VerticalLineNumDlg target;

  /**
   * Kept apart from the dialog's fields so the listeners can still be removed after those fields
   * are cleared.
   */
  private View twoLineClickView;
  private View threeLineClickView;
  private View fourLineClickView;
  private View fiveLineClickView;

  public VerticalLineNumDlg_ViewBinding(final VerticalLineNumDlg target, View source) {
    this.target = target;

    View view;
    // The back image gets no listener here; the dialog attaches its own in onViewCreated.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_two_line, "field 'ivTwoLine' and method 'onLineNumClicked'");
    target.ivTwoLine = Utils.castView(view, R.id.iv_two_line, "field 'ivTwoLine'", ImageView.class);
    twoLineClickView = view;
    // The debouncing listener filters rapid repeat clicks, so quick double taps do not call
    // onLineNumClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLineNumClicked(p0);
      }
    });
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
  }

  @Override
  public void unbind() {
    VerticalLineNumDlg target = this.target;
    // A second unbind fails loudly instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivTwoLine = null;
    target.ivThreeLine = null;
    target.ivFourLine = null;
    target.ivFiveLine = null;

    // Removing the listeners stops the views from holding the dialog through the anonymous
    // listener classes.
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

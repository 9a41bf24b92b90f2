/*
 * Connects SelectOpeningAnimationDlg's annotated fields to views in the inflated layout and routes
 * clicks on the two apply-mode texts and the close button to onViewClicked through
 * DebouncingOnClickListener. unbind clears the target's fields and removes those click listeners,
 * and may run only once.
 */
package com.syriRa.VCore.activity.edit.video_story.opening_animation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectOpeningAnimationDlg_ViewBinding implements Unbinder {
  private SelectOpeningAnimationDlg target;

  /**
   * Views with click listeners are kept here so that unbind can remove the listeners later.
   */
  private View viewOpeningAll;

  private View viewOpeningPart;

  private View viewClose;

  public SelectOpeningAnimationDlg_ViewBinding(final SelectOpeningAnimationDlg target,
      View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw IllegalStateException if the id is missing or has the wrong
    // view type; the quoted text names the field in that message.
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_opening_all, "field 'tvOpeningAll' and method 'onViewClicked'");
    target.tvOpeningAll = Utils.castView(view, R.id.tv_opening_all, "field 'tvOpeningAll'", TextView.class);
    viewOpeningAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opening_part, "field 'tvOpeningPart' and method 'onViewClicked'");
    target.tvOpeningPart = Utils.castView(view, R.id.tv_opening_part, "field 'tvOpeningPart'", TextView.class);
    viewOpeningPart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbAniSpeedLow = Utils.findRequiredViewAsType(source, R.id.rb_ani_speed_low, "field 'rbAniSpeedLow'", RadioButton.class);
    target.rbAniSpeedNormal = Utils.findRequiredViewAsType(source, R.id.rb_ani_speed_normal, "field 'rbAniSpeedNormal'", RadioButton.class);
    target.rbAniSpeedQuick = Utils.findRequiredViewAsType(source, R.id.rb_ani_speed_quick, "field 'rbAniSpeedQuick'", RadioButton.class);
    target.rgAniSpeed = Utils.findRequiredViewAsType(source, R.id.rg_ani_speed_, "field 'rgAniSpeed'", RadioGroup.class);
    // The close button has no target field and only receives a click listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectOpeningAnimationDlg target = this.target;
    // A second unbind fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping references to the destroyed view
    // hierarchy.
    target.progress_bar = null;
    target.themeRecyclerView = null;
    target.tvOpeningAll = null;
    target.tvOpeningPart = null;
    target.rbAniSpeedLow = null;
    target.rbAniSpeedNormal = null;
    target.rbAniSpeedQuick = null;
    target.rgAniSpeed = null;

    // Removing the listeners drops their reference to the dialog through target.
    viewOpeningAll.setOnClickListener(null);
    viewOpeningAll = null;
    viewOpeningPart.setOnClickListener(null);
    viewOpeningPart = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}

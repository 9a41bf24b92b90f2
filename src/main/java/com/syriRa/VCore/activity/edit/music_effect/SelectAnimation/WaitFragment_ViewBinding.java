/*
 * Connects a WaitFragment to its inflated layout by finding each view by id, casting it, storing
 * it in the fragment's fields and routing clicks back to the fragment. Twelve views get a
 * debouncing click listener: iv_wait_guide calls clickHelp and the other eleven call
 * onViewClicked. The constructor runs once the layout exists. unbind undoes it by clearing the
 * twenty fragment fields and detaching every listener.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class WaitFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private WaitFragment target;

  /**
   * Each clickable view is also kept here so unbind can remove its listener after the fragment's
   * own field is nulled; iv_cancel is held only here.
   */
  private View oneWaitView;

  private View twoWaitView;

  private View threeWaitView;

  private View fourWaitView;

  private View waitGuideView;

  private View indicatorView;

  private View editIndicatorSubtitleView;

  private View indicatorSelectOneView;

  private View indicatorSelectTwoView;

  private View indicatorSelectThreeView;

  private View indicatorSelectFourView;

  private View cancelView;

  /**
   * A missing id or wrong view type makes the Utils calls throw IllegalStateException naming the
   * field, so the layout must contain every id used below.
   */
  public WaitFragment_ViewBinding(final WaitFragment target, View source) {
    this.target = target;

    // The switch is bound without a listener; only its reference is stored.
    target.switchWait = Utils.findRequiredViewAsType(source, R.id.switch_wait, "field 'switchWait'", Switch.class);
    View view;
    // The description string is used only in the exception message when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_one_wait, "field 'ivOneWait' and method 'onViewClicked'");
    target.ivOneWait = Utils.castView(view, R.id.iv_one_wait, "field 'ivOneWait'", ImageView.class);
    oneWaitView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the first, so a double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The same steps of find, cast, keep and listen repeat for each of the four wait images, all
    // sending the clicked view to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_two_wait, "field 'ivTwoWait' and method 'onViewClicked'");
    target.ivTwoWait = Utils.castView(view, R.id.iv_two_wait, "field 'ivTwoWait'", ImageView.class);
    twoWaitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_three_wait, "field 'ivThreeWait' and method 'onViewClicked'");
    target.ivThreeWait = Utils.castView(view, R.id.iv_three_wait, "field 'ivThreeWait'", ImageView.class);
    threeWaitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_four_wait, "field 'ivFourWait' and method 'onViewClicked'");
    target.ivFourWait = Utils.castView(view, R.id.iv_four_wait, "field 'ivFourWait'", ImageView.class);
    fourWaitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The guide image is the only clickable view wired to clickHelp, which takes no view argument.
    view = Utils.findRequiredView(source, R.id.iv_wait_guide, "field 'ivWaitGuide' and method 'clickHelp'");
    target.ivWaitGuide = Utils.castView(view, R.id.iv_wait_guide, "field 'ivWaitGuide'", ImageView.class);
    waitGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelp();
      }
    });
    // The indicator and subtitle-indicator images both go to onViewClicked, which receives the
    // clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.iv_indicator, "field 'ivIndicator' and method 'onViewClicked'");
    target.ivIndicator = Utils.castView(view, R.id.iv_indicator, "field 'ivIndicator'", ImageView.class);
    indicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_indicator_subtitle, "field 'ivEditIndicatorSubtitle' and method 'onViewClicked'");
    target.ivEditIndicatorSubtitle = Utils.castView(view, R.id.iv_edit_indicator_subtitle, "field 'ivEditIndicatorSubtitle'", ImageView.class);
    editIndicatorSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Eight views are bound here without listeners: the custom text, the custom container, two
    // recycler views, two seek bars, the scroll view and the bottom image.
    target.tvIndicatorCustom = Utils.findRequiredViewAsType(source, R.id.tv_indicator_custom, "field 'tvIndicatorCustom'", TextView.class);
    // Bound as a plain View, with no cast.
    target.indicatorCustomView = Utils.findRequiredView(source, R.id.ic_indicator_custom, "field 'indicatorCustomView'");
    target.rvCustomWait = Utils.findRequiredViewAsType(source, R.id.rv_custom_wait, "field 'rvCustomWait'", RecyclerView.class);
    target.rvWait = Utils.findRequiredViewAsType(source, R.id.rv_wait, "field 'rvWait'", RecyclerView.class);
    target.sbWaitSize = Utils.findRequiredViewAsType(source, R.id.sb_wait_size, "field 'sbWaitSize'", SeekBar.class);
    target.sbWaitSpace = Utils.findRequiredViewAsType(source, R.id.sb_wait_space, "field 'sbWaitSpace'", SeekBar.class);
    target.svWait = Utils.findRequiredViewAsType(source, R.id.sv_wait, "field 'svWait'", ScrollView.class);
    target.ivBootom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBootom'", ImageView.class);
    // The four selection images are cast to CircleImageView, so each of these ids must be that
    // view class in the layout.
    view = Utils.findRequiredView(source, R.id.iv_indicator_select_one, "field 'ivIndicatorSelectOne' and method 'onViewClicked'");
    target.ivIndicatorSelectOne = Utils.castView(view, R.id.iv_indicator_select_one, "field 'ivIndicatorSelectOne'", CircleImageView.class);
    indicatorSelectOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_indicator_select_two, "field 'ivIndicatorSelectTwo' and method 'onViewClicked'");
    target.ivIndicatorSelectTwo = Utils.castView(view, R.id.iv_indicator_select_two, "field 'ivIndicatorSelectTwo'", CircleImageView.class);
    indicatorSelectTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_indicator_select_three, "field 'ivIndicatorSelectThree' and method 'onViewClicked'");
    target.ivIndicatorSelectThree = Utils.castView(view, R.id.iv_indicator_select_three, "field 'ivIndicatorSelectThree'", CircleImageView.class);
    indicatorSelectThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_indicator_select_four, "field 'ivIndicatorSelectFour' and method 'onViewClicked'");
    target.ivIndicatorSelectFour = Utils.castView(view, R.id.iv_indicator_select_four, "field 'ivIndicatorSelectFour'", CircleImageView.class);
    indicatorSelectFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_cancel is looked up only for its click; the fragment has no field for it, so there is no
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Meant to run once; afterwards the fragment's bound fields are null and no view keeps a
   * listener that points back to the fragment.
   */
  @Override
  public void unbind() {
    WaitFragment target = this.target;
    // A second call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any further unbind call fails at the check above.
    this.target = null;

    // The fields are nulled in the same order they were bound, releasing the fragment's hold on
    // the view tree.
    target.switchWait = null;
    target.ivOneWait = null;
    target.ivTwoWait = null;
    target.ivThreeWait = null;
    target.ivFourWait = null;
    target.ivWaitGuide = null;
    target.ivIndicator = null;
    target.ivEditIndicatorSubtitle = null;
    target.tvIndicatorCustom = null;
    target.indicatorCustomView = null;
    target.rvCustomWait = null;
    target.rvWait = null;
    target.sbWaitSize = null;
    target.sbWaitSpace = null;
    target.svWait = null;
    target.ivBootom = null;
    target.ivIndicatorSelectOne = null;
    target.ivIndicatorSelectTwo = null;
    target.ivIndicatorSelectThree = null;
    target.ivIndicatorSelectFour = null;

    // Listeners are removed through the references kept in this class, which is why those
    // references outlive the fragment fields cleared above.
    oneWaitView.setOnClickListener(null);
    oneWaitView = null;
    twoWaitView.setOnClickListener(null);
    twoWaitView = null;
    threeWaitView.setOnClickListener(null);
    threeWaitView = null;
    fourWaitView.setOnClickListener(null);
    fourWaitView = null;
    waitGuideView.setOnClickListener(null);
    waitGuideView = null;
    indicatorView.setOnClickListener(null);
    indicatorView = null;
    editIndicatorSubtitleView.setOnClickListener(null);
    editIndicatorSubtitleView = null;
    indicatorSelectOneView.setOnClickListener(null);
    indicatorSelectOneView = null;
    indicatorSelectTwoView.setOnClickListener(null);
    indicatorSelectTwoView = null;
    indicatorSelectThreeView.setOnClickListener(null);
    indicatorSelectThreeView = null;
    indicatorSelectFourView.setOnClickListener(null);
    indicatorSelectFourView = null;
    // Detached like the other views even though the fragment never had a field for it.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

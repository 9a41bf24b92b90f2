/*
 * Connects ScreenRecordActivity's layout views to its fields and handlers by id. Each required
 * view is looked up in source and cast into the matching activity field; the clickable ones
 * forward to onViewClicked, and the microphone checkbox forwards to onRadioCheck. Views that carry
 * listeners are kept in fields so unbind can detach those listeners and clear every bound field.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.screen_record;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.SwitchView;

public class ScreenRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ScreenRecordActivity target;

  /**
   * Kept only so unbind can remove the listeners installed on these views.
   */
  private View startRecordView;
  private View questionView;
  private View settingView;
  private View fileView;
  private View micCheckView;
  private View backView;

  /**
   * findRequiredView fails with the given description if an id is missing from source, so the
   * layout must contain every id used here.
   */
  public ScreenRecordActivity_ViewBinding(final ScreenRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_start_record, "field 'btnStartRecord' and method 'onViewClicked'");
    target.btnStartRecord = Utils.castView(view, R.id.btn_start_record, "field 'btnStartRecord'", Button.class);
    startRecordView = view;
    // The debouncing listener filters rapid repeated clicks so a double tap does not run
    // onViewClicked twice; this same pattern repeats for each clickable view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_screen_record_question, "field 'ivScreenRecordQuestion' and method 'onViewClicked'");
    target.ivScreenRecordQuestion = Utils.castView(view, R.id.iv_screen_record_question, "field 'ivScreenRecordQuestion'", ImageView.class);
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without listeners are looked up and cast in a single step and need no kept reference.
    target.clScreenRecordTitle = Utils.findRequiredViewAsType(source, R.id.cl_screen_record_title, "field 'clScreenRecordTitle'", ConstraintLayout.class);
    target.rbScreenVertical = Utils.findRequiredViewAsType(source, R.id.rb_screen_vertical, "field 'rbScreenVertical'", RadioButton.class);
    target.rbScreenHorizontal = Utils.findRequiredViewAsType(source, R.id.rb_screen_horizontal, "field 'rbScreenHorizontal'", RadioButton.class);
    target.rgScreenOrientation = Utils.findRequiredViewAsType(source, R.id.rg_screen_orientation, "field 'rgScreenOrientation'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_screen_setting, "field 'tvScreenSetting' and method 'onViewClicked'");
    target.tvScreenSetting = Utils.castView(view, R.id.tv_screen_setting, "field 'tvScreenSetting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_screen_file, "field 'tvScreenFile' and method 'onViewClicked'");
    target.tvScreenFile = Utils.castView(view, R.id.tv_screen_file, "field 'tvScreenFile'", TextView.class);
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The microphone checkbox gets a checked-change listener instead of a click listener, so its
    // handler receives the new checked value.
    view = Utils.findRequiredView(source, R.id.cb_mike_check_state, "field 'cbMikeCheckState' and method 'onRadioCheck'");
    target.cbMikeCheckState = Utils.castView(view, R.id.cb_mike_check_state, "field 'cbMikeCheckState'", CheckBox.class);
    micCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onRadioCheck(button, checked);
      }
    });
    target.swNeedOpenWindow = Utils.findRequiredViewAsType(source, R.id.sw_need_open_window, "field 'swNeedOpenWindow'", SwitchView.class);
    target.guideLineCenter = Utils.findRequiredViewAsType(source, R.id.guide_line_center, "field 'guideLineCenter'", Guideline.class);
    // The back button has no field in the activity; only its listener is installed, and the view
    // is kept so the listener can be removed.
    view = Utils.findRequiredView(source, R.id.iv_screen_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ScreenRecordActivity target = this.target;
    // Fails fast on a second unbind instead of clearing already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStartRecord = null;
    target.ivScreenRecordQuestion = null;
    target.clScreenRecordTitle = null;
    target.rbScreenVertical = null;
    target.rbScreenHorizontal = null;
    target.rgScreenOrientation = null;
    target.tvScreenSetting = null;
    target.tvScreenFile = null;
    target.cbMikeCheckState = null;
    target.swNeedOpenWindow = null;
    target.guideLineCenter = null;

    // Detaching the listeners drops the views' references to the activity through the anonymous
    // listener classes.
    startRecordView.setOnClickListener(null);
    startRecordView = null;
    questionView.setOnClickListener(null);
    questionView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    fileView.setOnClickListener(null);
    fileView = null;
    ((CompoundButton) micCheckView).setOnCheckedChangeListener(null);
    micCheckView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

/*
 * Connects NewPhotoTextActivity to its layout. The constructor looks up every view by id, stores
 * in the activity the views it keeps as fields, and attaches click listeners that forward taps to
 * the activity's handlers. The four navigation icons all call clickNavi, and the three duration
 * labels all call clickTime, each with the tapped view, so those handlers must tell the views
 * apart by that argument. The other clickable views call their own no-argument methods. Each
 * clickable view is also held here so unbind can detach its listener, and unbind works only once.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.CustomViewPager;

public class NewPhotoTextActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value means the bindings are
   * already released.
   */
  private NewPhotoTextActivity target;

  /**
   * These private views exist only so unbind can remove their listeners. The activity has fields
   * for some of them, but none for guide or the three duration labels.
   */
  private View adjustView;

  private View keyboardView;

  private View styleView;

  private View fontView;

  private View shadowView;

  private View gradientView;

  private View applyAllView;

  private View englishSwitchView;

  private View guideView;

  private View halfSecondView;

  private View oneSecondView;

  private View twoSecondView;

  /**
   * Every lookup is required: an absent id or a view of the wrong type makes construction throw
   * with the quoted description, so the layout must provide all of these.
   */
  public NewPhotoTextActivity_ViewBinding(final NewPhotoTextActivity target, View source) {
    this.target = target;

    View view;
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.edit_viewpager = Utils.findRequiredViewAsType(source, R.id.edit_viewpager, "field 'edit_viewpager'", CustomViewPager.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.rg_text_align = Utils.findRequiredViewAsType(source, R.id.rg_text_align, "field 'rg_text_align'", RadioGroup.class);
    target.rb_text_left = Utils.findRequiredViewAsType(source, R.id.rb_text_left, "field 'rb_text_left'", RadioButton.class);
    target.rb_text_center = Utils.findRequiredViewAsType(source, R.id.rb_text_center, "field 'rb_text_center'", RadioButton.class);
    target.rb_text_right = Utils.findRequiredViewAsType(source, R.id.rb_text_right, "field 'rb_text_right'", RadioButton.class);
    target.rb_v_top = Utils.findRequiredViewAsType(source, R.id.rb_v_top, "field 'rb_v_top'", RadioButton.class);
    target.rb_v_center = Utils.findRequiredViewAsType(source, R.id.rb_v_center, "field 'rb_v_center'", RadioButton.class);
    target.rb_v_bottom = Utils.findRequiredViewAsType(source, R.id.rb_v_bottom, "field 'rb_v_bottom'", RadioButton.class);
    target.rg_vertical_align = Utils.findRequiredViewAsType(source, R.id.rg_vertical_align, "field 'rg_vertical_align'", RadioGroup.class);
    // One lookup serves both the field and the click handler, and castView checks that this same
    // view is a TextView before it is stored.
    view = Utils.findRequiredView(source, R.id.tv_adjust, "field 'tvAdjust' and method 'clickAdjustBtn'");
    target.tvAdjust = Utils.castView(view, R.id.tv_adjust, "field 'tvAdjust'", TextView.class);
    adjustView = view;
    // Each listener captures the activity through target, so the view keeps a reference to the
    // activity until unbind clears it. DebouncingOnClickListener ignores a tap that arrives before
    // the previous one has been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdjustBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'iv_keyboard' and method 'clickKeyBoard'");
    target.iv_keyboard = Utils.castView(view, R.id.iv_keyboard, "field 'iv_keyboard'", ImageView.class);
    keyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickKeyBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_style, "field 'iv_style' and method 'clickNavi'");
    target.iv_style = Utils.castView(view, R.id.iv_style, "field 'iv_style'", ImageView.class);
    styleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickNavi receives the tapped icon, which is how one handler serves the style, font,
        // shadow and gradient icons.
        target.clickNavi(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_font, "field 'iv_font' and method 'clickNavi'");
    target.iv_font = Utils.castView(view, R.id.iv_font, "field 'iv_font'", ImageView.class);
    fontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNavi(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shadow, "field 'iv_shadow' and method 'clickNavi'");
    target.iv_shadow = Utils.castView(view, R.id.iv_shadow, "field 'iv_shadow'", ImageView.class);
    shadowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNavi(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gradient, "field 'iv_gradient' and method 'clickNavi'");
    target.iv_gradient = Utils.castView(view, R.id.iv_gradient, "field 'iv_gradient'", ImageView.class);
    gradientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNavi(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply_all, "field 'tvApplyAll' and method 'clickApplyAll'");
    target.tvApplyAll = Utils.castView(view, R.id.tv_apply_all, "field 'tvApplyAll'", TextView.class);
    applyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApplyAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_english_switch, "field 'tv_english_switch' and method 'clickEnglishSwitch'");
    target.tv_english_switch = Utils.castView(view, R.id.tv_english_switch, "field 'tv_english_switch'", TextView.class);
    englishSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnglishSwitch();
      }
    });
    // The insert-time row is bound as a field only and has no click handler.
    target.llInsertTime = Utils.findRequiredViewAsType(source, R.id.ll_insert_time, "field 'llInsertTime'", LinearLayout.class);
    // guide has no field in the activity, so only its click is bound.
    view = Utils.findRequiredView(source, R.id.guide, "method 'clickGuide'");
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_half_s, "method 'clickTime'");
    halfSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The half-second, one-second and two-second labels share clickTime and are told apart by
        // the view passed in.
        target.clickTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one_s, "method 'clickTime'");
    oneSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_two_s, "method 'clickTime'");
    twoSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTime(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewPhotoTextActivity target = this.target;
    // Clearing this.target first makes a second unbind fail here rather than reach the nulled view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree, so the activity must
    // not use them after unbind.
    target.et_content = null;
    target.edit_viewpager = null;
    target.iv_bg = null;
    target.rg_text_align = null;
    target.rb_text_left = null;
    target.rb_text_center = null;
    target.rb_text_right = null;
    target.rb_v_top = null;
    target.rb_v_center = null;
    target.rb_v_bottom = null;
    target.rg_vertical_align = null;
    target.tvAdjust = null;
    target.iv_keyboard = null;
    target.iv_style = null;
    target.iv_font = null;
    target.iv_shadow = null;
    target.iv_gradient = null;
    target.tvApplyAll = null;
    target.tv_english_switch = null;
    target.llInsertTime = null;

    // Removing each listener cuts the path from the view back to the activity before the private
    // reference is dropped.
    adjustView.setOnClickListener(null);
    adjustView = null;
    keyboardView.setOnClickListener(null);
    keyboardView = null;
    styleView.setOnClickListener(null);
    styleView = null;
    fontView.setOnClickListener(null);
    fontView = null;
    shadowView.setOnClickListener(null);
    shadowView = null;
    gradientView.setOnClickListener(null);
    gradientView = null;
    applyAllView.setOnClickListener(null);
    applyAllView = null;
    englishSwitchView.setOnClickListener(null);
    englishSwitchView = null;
    guideView.setOnClickListener(null);
    guideView = null;
    halfSecondView.setOnClickListener(null);
    halfSecondView = null;
    oneSecondView.setOnClickListener(null);
    oneSecondView = null;
    twoSecondView.setOnClickListener(null);
    twoSecondView = null;
  }
}

/*
 * Binds the seven views of SelScribeAnimationActivity (three radio buttons, the radio group, the
 * pager, and a text and an image view) by id. Each lookup goes through findRequiredViewAsType,
 * which also casts the view to the field's type. unbind sets every one of these fields back to
 * null.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelScribeAnimationActivity_ViewBinding implements Unbinder {
  private SelScribeAnimationActivity target;

  /**
   * The source view must contain each of the seven ids, since every lookup is a required one.
   */
  public SelScribeAnimationActivity_ViewBinding(SelScribeAnimationActivity target, View source) {
    this.target = target;

    target.rbAnimation = Utils.findRequiredViewAsType(source, R.id.rb_animation, "field 'rbAnimation'", RadioButton.class);
    target.rbHand = Utils.findRequiredViewAsType(source, R.id.rb_hand, "field 'rbHand'", RadioButton.class);
    target.rgMenus = Utils.findRequiredViewAsType(source, R.id.rg_menus, "field 'rgMenus'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvMaterial = Utils.findRequiredViewAsType(source, R.id.tvMaterial, "field 'tvMaterial'", TextView.class);
    target.ivMaterial = Utils.findRequiredViewAsType(source, R.id.ivMaterial, "field 'ivMaterial'", ImageView.class);
    target.rbTransition = Utils.findRequiredViewAsType(source, R.id.rb_transition, "field 'rbTransition'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SelScribeAnimationActivity target = this.target;
    // A second unbind call throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbAnimation = null;
    target.rbHand = null;
    target.rgMenus = null;
    target.viewPager = null;
    target.tvMaterial = null;
    target.ivMaterial = null;
    target.rbTransition = null;
  }
}

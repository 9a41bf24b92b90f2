/*
 * Connects PhotoTextActivity's annotated view fields to the views of an inflated layout and later
 * detaches them. The constructor looks up each id in source through ButterKnife's
 * Utils.findRequiredViewAsType, which throws, naming the field, when a view is missing or of
 * another type; unbind clears the same fields and may run only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.MagicEditText;

public class PhotoTextActivity_ViewBinding implements Unbinder {
  private PhotoTextActivity target;

  /**
   * Runs from ButterKnife.bind in onCreate; all twelve fields are required, so a layout lacking
   * any of these ids throws there.
   */
  public PhotoTextActivity_ViewBinding(PhotoTextActivity target, View source) {
    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", MagicEditText.class);
    target.edit_viewpager = Utils.findRequiredViewAsType(source, R.id.edit_viewpager, "field 'edit_viewpager'", ViewPager.class);

    target.tv_edit_text = Utils.findRequiredViewAsType(source, R.id.tv_edit_text, "field 'tv_edit_text'", TextView.class);
    target.tv_use_all = Utils.findRequiredViewAsType(source, R.id.tv_use_all, "field 'tv_use_all'", TextView.class);
    target.tv_change_font = Utils.findRequiredViewAsType(source, R.id.tv_change_font, "field 'tv_change_font'", TextView.class);
    target.tv_english_switch = Utils.findRequiredViewAsType(source, R.id.tv_english_switch, "field 'tv_english_switch'", TextView.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.rg_text_align = Utils.findRequiredViewAsType(source, R.id.rg_text_align, "field 'rg_text_align'", RadioGroup.class);
    target.rb_text_left = Utils.findRequiredViewAsType(source, R.id.rb_text_left, "field 'rb_text_left'", RadioButton.class);
    target.rb_text_center = Utils.findRequiredViewAsType(source, R.id.rb_text_center, "field 'rb_text_center'", RadioButton.class);
    target.rb_text_right = Utils.findRequiredViewAsType(source, R.id.rb_text_right, "field 'rb_text_right'", RadioButton.class);
    target.iv_text_bold = Utils.findRequiredViewAsType(source, R.id.iv_text_bold, "field 'iv_text_bold'", ImageView.class);
  }

  /**
   * target is nulled first, so a second call throws IllegalStateException; afterwards the
   * activity's view fields are null and must not be used.
   */
  @Override
  public void unbind() {
    PhotoTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.edit_viewpager = null;
    target.tv_edit_text = null;
    target.tv_use_all = null;
    target.tv_change_font = null;
    target.tv_english_switch = null;
    target.iv_bg = null;
    target.rg_text_align = null;
    target.rb_text_left = null;
    target.rb_text_center = null;
    target.rb_text_right = null;
    target.iv_text_bold = null;
  }
}

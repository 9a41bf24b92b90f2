/*
 * Finds each dialog view field by its id in the inflated root view, requiring the view to be
 * present and of the declared class, and sets every field back to null in unbind. The constructor
 * must run before any listener in SelectEnterAniDlgNew touches these fields. A second unbind
 * throws because the target reference is cleared on the first call.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectEnterAniDlgNew_ViewBinding implements Unbinder {
  private SelectEnterAniDlgNew target;

  /**
   * Each lookup passes a field description that the helper uses in its error message when the view
   * is missing or has the wrong type.
   */
  public SelectEnterAniDlgNew_ViewBinding(SelectEnterAniDlgNew target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rbEnterAni = Utils.findRequiredViewAsType(source, R.id.rb_enter_ani, "field 'rbEnterAni'", RadioButton.class);
    target.rbCycleAni = Utils.findRequiredViewAsType(source, R.id.rb_cycle_ani, "field 'rbCycleAni'", RadioButton.class);
    target.rgMenus = Utils.findRequiredViewAsType(source, R.id.rg_menus, "field 'rgMenus'", RadioGroup.class);
    target.rvLinearAni = Utils.findRequiredViewAsType(source, R.id.rv_enter_ani, "field 'rvLinearAni'", RecyclerView.class);
    target.sbAniSpeed = Utils.findRequiredViewAsType(source, R.id.sb_ani_speed, "field 'sbAniSpeed'", SeekBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.llSpeed = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'llSpeed'", LinearLayout.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.tv_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.tvAddTitle = Utils.findRequiredViewAsType(source, R.id.tv_add_title, "field 'tvAddTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.labels = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labels'", XTabLayout.class);
    target.sbTitleTime = Utils.findRequiredViewAsType(source, R.id.sb_title_time, "field 'sbTitleTime'", SeekBar.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_sb_txt_time, "field 'tvTime'", TextView.class);
    target.rvGridView = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvGridView'", RecyclerView.class);
  }

  /**
   * Clearing the fields releases the views when the dialog's view goes away; code that runs after
   * this sees null fields.
   */
  @Override
  public void unbind() {
    SelectEnterAniDlgNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.rbEnterAni = null;
    target.rbCycleAni = null;
    target.rgMenus = null;
    target.rvLinearAni = null;
    target.sbAniSpeed = null;
    target.tvSpeed = null;
    target.llSpeed = null;
    target.tvSbTxt = null;
    target.tvAddTitle = null;
    target.tvTitle = null;
    target.addButton = null;
    target.recyclerView = null;
    target.labels = null;
    target.sbTitleTime = null;
    target.tvTime = null;
    target.rvGridView = null;
  }
}

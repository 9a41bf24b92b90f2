/*
 * Connects a SelectEnterAniDlg to its inflated layout by finding each required view by id and
 * storing it in the matching dialog field. Each lookup checks that the view exists and has the
 * expected type, and fails with an exception that names the field otherwise. unbind() clears every
 * field and drops the target reference, so the dialog no longer holds views after teardown. A
 * second call to unbind() throws instead of passing silently.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectEnterAniDlg_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind(); null means the bindings were already
   * cleared.
   */
  private SelectEnterAniDlg target;

  public SelectEnterAniDlg_ViewBinding(SelectEnterAniDlg target, View source) {
    this.target = target;

    // The string argument only labels the field in the exception that is thrown when the id is
    // missing or the view has a different type.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rbEnterAni = Utils.findRequiredViewAsType(source, R.id.rb_enter_ani, "field 'rbEnterAni'", RadioButton.class);
    target.rbCycleAni = Utils.findRequiredViewAsType(source, R.id.rb_cycle_ani, "field 'rbCycleAni'", RadioButton.class);
    target.rgMenus = Utils.findRequiredViewAsType(source, R.id.rg_menus, "field 'rgMenus'", RadioGroup.class);
    target.rvEnterAni = Utils.findRequiredViewAsType(source, R.id.rv_enter_ani, "field 'rvEnterAni'", RecyclerView.class);
    target.rvCycleAni = Utils.findRequiredViewAsType(source, R.id.rv_cycle_ani, "field 'rvCycleAni'", RecyclerView.class);
    target.sbAniSpeed = Utils.findRequiredViewAsType(source, R.id.sb_ani_speed, "field 'sbAniSpeed'", SeekBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.llSpeed = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'llSpeed'", LinearLayout.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.tv_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.tvAddTitle = Utils.findRequiredViewAsType(source, R.id.tv_add_title, "field 'tvAddTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectEnterAniDlg target = this.target;
    // Guards against a second unbind, which would otherwise clear a dialog that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so a field added there must also be
    // added here.
    target.ivClose = null;
    target.rbEnterAni = null;
    target.rbCycleAni = null;
    target.rgMenus = null;
    target.rvEnterAni = null;
    target.rvCycleAni = null;
    target.sbAniSpeed = null;
    target.tvSpeed = null;
    target.llSpeed = null;
    target.tvSbTxt = null;
    target.tvAddTitle = null;
    target.tvTitle = null;
  }
}

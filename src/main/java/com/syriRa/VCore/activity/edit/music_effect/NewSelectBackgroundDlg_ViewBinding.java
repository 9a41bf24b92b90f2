/*
 * Looks up the background-selection dialog's views in the given root view and stores them in the
 * dialog's fields. It also routes clicks on six other views to one handler on the dialog. The
 * constructor does every lookup at once, and a missing id or wrong view type makes construction
 * fail. Each click passes through a debouncing listener, which drops a click that arrives right
 * after another. unbind() reverses both steps: it nulls the dialog's fields and removes the
 * listeners, and it may be called only once.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewSelectBackgroundDlg_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the dialog's fields; becoming null marks this binding as already
   * cleared.
   */
  private NewSelectBackgroundDlg target;

  /**
   * The six click views are held here only so unbind can detach their listeners; the dialog has no
   * fields for them.
   */
  private View viewBgVideoOnline;

  private View viewBgPicOnline;

  private View viewBgLocal;

  private View viewClose;

  private View viewAdjustBgArea;

  private View viewBgMaterialSquare;

  public NewSelectBackgroundDlg_ViewBinding(final NewSelectBackgroundDlg target, View source) {
    this.target = target;

    // Reused for each click view in turn, so each view is copied into its own field before the
    // next lookup.
    View view;
    // The quoted description is used in the error message if the id is missing from the root view
    // or the view is not of the given class.
    target.rbBg = Utils.findRequiredViewAsType(source, R.id.rb_background, "field 'rbBg'", RadioButton.class);
    target.rbMove = Utils.findRequiredViewAsType(source, R.id.rb_move, "field 'rbMove'", RadioButton.class);
    target.rbAni = Utils.findRequiredViewAsType(source, R.id.rb_ani, "field 'rbAni'", RadioButton.class);
    target.rgMenus = Utils.findRequiredViewAsType(source, R.id.rg_menus, "field 'rgMenus'", RadioGroup.class);
    target.sbBgTransparency = Utils.findRequiredViewAsType(source, R.id.sb_bg_transparency, "field 'sbBgTransparency'", SeekBar.class);
    target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
    target.rvBgMoveAni = Utils.findRequiredViewAsType(source, R.id.rv_bg_move_ani, "field 'rvBgMoveAni'", RecyclerView.class);
    target.layoutMove = Utils.findRequiredViewAsType(source, R.id.layout_move, "field 'layoutMove'", LinearLayout.class);
    target.switchAnimationPic = Utils.findRequiredViewAsType(source, R.id.switchAnimationPic, "field 'switchAnimationPic'", Switch.class);
    target.switchAnimationColorful = Utils.findRequiredViewAsType(source, R.id.switchAnimationColorful, "field 'switchAnimationColorful'", Switch.class);
    target.layoutBgAni = Utils.findRequiredViewAsType(source, R.id.layout_bg_ani, "field 'layoutBgAni'", LinearLayout.class);
    target.rbBgMoveSlow = Utils.findRequiredViewAsType(source, R.id.rb_bg_move_slow, "field 'rbBgMoveSlow'", RadioButton.class);
    target.rbBgMoveNormal = Utils.findRequiredViewAsType(source, R.id.rb_bg_move_normal, "field 'rbBgMoveNormal'", RadioButton.class);
    target.rbBgMoveQuick = Utils.findRequiredViewAsType(source, R.id.rb_bg_move_quick, "field 'rbBgMoveQuick'", RadioButton.class);
    target.rgBgMoveSpeed = Utils.findRequiredViewAsType(source, R.id.rg_bg_move_speed, "field 'rgBgMoveSpeed'", RadioGroup.class);
    target.tvBgProportion = Utils.findRequiredViewAsType(source, R.id.tv_bg_proportion, "field 'tvBgProportion'", TextView.class);
    target.layoutTips = Utils.findRequiredViewAsType(source, R.id.layout_tips, "field 'layoutTips'", LinearLayout.class);
    // All six click bindings pass the clicked view to the same onViewClicked, so the dialog must
    // tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.tv_bg_video_online, "method 'onViewClicked'");
    viewBgVideoOnline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bg_pic_online, "method 'onViewClicked'");
    viewBgPicOnline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bg_local, "method 'onViewClicked'");
    viewBgLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_adjust_bg_area, "method 'onViewClicked'");
    viewAdjustBgArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bg_material_square, "method 'onViewClicked'");
    viewBgMaterialSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first means a second call throws instead of calling
    // into views that were already cleared.
    NewSelectBackgroundDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbBg = null;
    target.rbMove = null;
    target.rbAni = null;
    target.rgMenus = null;
    target.sbBgTransparency = null;
    target.layoutBg = null;
    target.rvBgMoveAni = null;
    target.layoutMove = null;
    target.switchAnimationPic = null;
    target.switchAnimationColorful = null;
    target.layoutBgAni = null;
    target.rbBgMoveSlow = null;
    target.rbBgMoveNormal = null;
    target.rbBgMoveQuick = null;
    target.rgBgMoveSpeed = null;
    target.tvBgProportion = null;
    target.layoutTips = null;

    // Listeners are removed before the references are dropped, so a view that stays alive cannot
    // call back into the dialog after unbind.
    viewBgVideoOnline.setOnClickListener(null);
    viewBgVideoOnline = null;
    viewBgPicOnline.setOnClickListener(null);
    viewBgPicOnline = null;
    viewBgLocal.setOnClickListener(null);
    viewBgLocal = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAdjustBgArea.setOnClickListener(null);
    viewAdjustBgArea = null;
    viewBgMaterialSquare.setOnClickListener(null);
    viewBgMaterialSquare = null;
  }
}

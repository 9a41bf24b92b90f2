/*
 * Binds each view field of SelectSubtitleAniDlg to the view with the matching id under a root
 * view, and clears those fields again. The constructor sets all nineteen fields and unbind() nulls
 * the same nineteen, so both lists must change together when a bound field is added to the dialog
 * or removed from it.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

/**
 * Holds the dialog only between construction and unbind; a null reference marks the binding as
 * cleared.
 */
public class SelectSubtitleAniDlg_ViewBinding implements Unbinder {
  private SelectSubtitleAniDlg dlg;

  /**
   * Each lookup searches the given view for the id and throws if the view is absent or is not of
   * the expected class; the quoted field name appears in that error.
   */
  @UiThread
  public SelectSubtitleAniDlg_ViewBinding(SelectSubtitleAniDlg dlg, View view) {
    this.dlg = dlg;

    dlg.rbClearAni = Utils.findRequiredViewAsType(view, R.id.rb_clear_ani, "field 'rbClearAni'", RadioButton.class);
    dlg.rbTransitionsAni = Utils.findRequiredViewAsType(view, R.id.rb_transitions_ani, "field 'rbTransitionsAni'", RadioButton.class);
    dlg.rbKtvAni = Utils.findRequiredViewAsType(view, R.id.rb_ktv_ani, "field 'rbKtvAni'", RadioButton.class);
    dlg.rbNotesAni = Utils.findRequiredViewAsType(view, R.id.rb_notes_ani, "field 'rbNotesAni'", RadioButton.class);
    dlg.rgMenu = Utils.findRequiredViewAsType(view, R.id.rg_menu, "field 'rgMenu'", RadioGroup.class);
    dlg.tvClearAni = Utils.findRequiredViewAsType(view, R.id.tv_clear_ani, "field 'tvClearAni'", TextView.class);
    dlg.tv_current_ani = Utils.findRequiredViewAsType(view, R.id.tv_current_ani, "field 'tv_current_ani'", TextView.class);
    dlg.rvAni = Utils.findRequiredViewAsType(view, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    dlg.llClear = Utils.findRequiredViewAsType(view, R.id.ll_clear, "field 'llClear'", FrameLayout.class);
    dlg.llTransitionsAni = Utils.findRequiredViewAsType(view, R.id.ll_transitions_ani, "field 'llTransitionsAni'", LinearLayout.class);
    dlg.llKtvAni = Utils.findRequiredViewAsType(view, R.id.ll_ktv_ani, "field 'llKtvAni'", LinearLayout.class);
    dlg.rvNotes = Utils.findRequiredViewAsType(view, R.id.rv_notes, "field 'rvNotes'", RecyclerView.class);
    dlg.rv_kadian = Utils.findRequiredViewAsType(view, R.id.rv_kadian, "field 'rv_kadian'", RecyclerView.class);
    dlg.llNotesAni = Utils.findRequiredViewAsType(view, R.id.ll_notes_ani, "field 'llNotesAni'", LinearLayout.class);
    dlg.close = Utils.findRequiredViewAsType(view, R.id.close, "field 'close'", ImageView.class);
    dlg.llKadianAni = Utils.findRequiredViewAsType(view, R.id.ll_kadian_ani, "field 'llKadianAni'", LinearLayout.class);
    dlg.rvKtvTheme = Utils.findRequiredViewAsType(view, R.id.rv_ktv_theme, "field 'rvKtvTheme'", RecyclerView.class);
    dlg.ivNextImg = Utils.findRequiredViewAsType(view, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    dlg.tvCustomKtvColor = Utils.findRequiredViewAsType(view, R.id.tv_custom_ktv_color, "field 'tvCustomKtvColor'", TextView.class);
  }

  /**
   * Works once per binding. The reference is cleared before the fields, so a second call hits the
   * null check and throws instead of touching the dialog again. Overrides must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    SelectSubtitleAniDlg dlg = this.dlg;
    if (dlg == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.dlg = null;

    // Nulling the fields lets the dialog drop its views once the view hierarchy is gone.
    dlg.rbClearAni = null;
    dlg.rbTransitionsAni = null;
    dlg.rbKtvAni = null;
    dlg.rbNotesAni = null;
    dlg.rgMenu = null;
    dlg.tvClearAni = null;
    dlg.tv_current_ani = null;
    dlg.rvAni = null;
    dlg.llClear = null;
    dlg.llTransitionsAni = null;
    dlg.llKtvAni = null;
    dlg.rvNotes = null;
    dlg.rv_kadian = null;
    dlg.llNotesAni = null;
    dlg.close = null;
    dlg.llKadianAni = null;
    dlg.rvKtvTheme = null;
    dlg.ivNextImg = null;
    dlg.tvCustomKtvColor = null;
  }
}

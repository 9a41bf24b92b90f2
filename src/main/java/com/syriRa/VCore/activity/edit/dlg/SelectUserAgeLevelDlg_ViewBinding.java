/*
 * Binds the seven views of SelectUserAgeLevelDlg's layout to its fields and clears them again on
 * unbind.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectUserAgeLevelDlg_ViewBinding implements Unbinder {
  private SelectUserAgeLevelDlg target;

  /**
   * Each lookup is required: a missing id or a view of another type fails here, naming the quoted
   * field, instead of leaving the field null.
   */
  public SelectUserAgeLevelDlg_ViewBinding(SelectUserAgeLevelDlg target, View source) {
    this.target = target;

    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    target.ivAgeLevel18 = Utils.findRequiredViewAsType(source, R.id.iv_age_level_18, "field 'ivAgeLevel18'", ImageView.class);
    target.ivAgeLevel35 = Utils.findRequiredViewAsType(source, R.id.iv_age_level_35, "field 'ivAgeLevel35'", ImageView.class);
    target.ivAgeLevel49 = Utils.findRequiredViewAsType(source, R.id.iv_age_level_49, "field 'ivAgeLevel49'", ImageView.class);
    target.ivAgeLevel50 = Utils.findRequiredViewAsType(source, R.id.iv_age_level_50, "field 'ivAgeLevel50'", ImageView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    target.switchAgeLevel = Utils.findRequiredViewAsType(source, R.id.switch_age_level, "field 'switchAgeLevel'", Switch.class);
  }

  @Override
  public void unbind() {
    SelectUserAgeLevelDlg target = this.target;
    // The target reference is dropped first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields are null, which the null checks in getAgeLevel tolerate.
    target.ivCancel = null;
    target.ivAgeLevel18 = null;
    target.ivAgeLevel35 = null;
    target.ivAgeLevel49 = null;
    target.ivAgeLevel50 = null;
    target.tvSelect = null;
    target.switchAgeLevel = null;
  }
}

/*
 * Connects EditEnglishSubtitleDlg to its layout. It fills both seek bar fields and sends the
 * switch's checked changes to onCheckedChanged. It also routes the close and edit views to close
 * and edit. The three hooked views are kept in fields so unbind can detach their listeners.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class EditEnglishSubtitleDlg_ViewBinding implements Unbinder {
  private EditEnglishSubtitleDlg target;

  private View viewEnableSwitch;

  private View viewClose;

  private View viewEdit;

  public EditEnglishSubtitleDlg_ViewBinding(EditEnglishSubtitleDlg target, View source) {
    this.target = target;

    View view;
    target.sbDialogEditenglishSpace = Utils.findRequiredViewAsType(source, R.id.sb_dialog_editenglish_space, "field 'sbDialogEditenglishSpace'", IndicatorSeekBar.class);
    target.sbDialogEditenglishSize = Utils.findRequiredViewAsType(source, R.id.sb_dialog_editenglish_size, "field 'sbDialogEditenglishSize'", IndicatorSeekBar.class);
    view = Utils.findRequiredView(source, R.id.switch_dialog_editenglish, "method 'onCheckedChanged'");
    // The switch view must be a CompoundButton or the cast below throws; its listener is not
    // debounced, so every checked change arrives.
    viewEnableSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_editenglish_close, "method 'close'");
    viewClose = view;
    // Close and edit taps go through DebouncingOnClickListener, which drops repeat taps that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_editenglish_edit, "method 'edit'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.edit();
      }
    });
  }

  @Override
  public void unbind() {
    EditEnglishSubtitleDlg target = this.target;
    // Unbinding twice throws because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field and listener references are cleared so the views no longer point back at the dialog.
    target.sbDialogEditenglishSpace = null;
    target.sbDialogEditenglishSize = null;

    ((CompoundButton) viewEnableSwitch).setOnCheckedChangeListener(null);
    viewEnableSwitch = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}

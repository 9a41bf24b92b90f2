/*
 * Binds the dialog's recyclerView field to the view with id recyclerView in the given root and
 * fails if that view is missing. unbind clears the field; unbinding twice throws because target is
 * set to null after the first call.
 */
package com.syriRa.VCore.activity.edit.change_voice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VoiceChangeSelectDlg_ViewBinding implements Unbinder {
  private VoiceChangeSelectDlg target;

  public VoiceChangeSelectDlg_ViewBinding(VoiceChangeSelectDlg target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoiceChangeSelectDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

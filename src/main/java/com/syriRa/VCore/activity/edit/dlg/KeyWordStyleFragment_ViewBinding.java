/*
 * Connects KeyWordStyleFragment to its layout: the constructor finds the required
 * themeRecyclerView and stores it in the fragment's field, failing if that view is missing or of
 * another type. unbind clears the field, and a second call throws.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class KeyWordStyleFragment_ViewBinding implements Unbinder {
  private KeyWordStyleFragment target;

  @UiThread
  public KeyWordStyleFragment_ViewBinding(KeyWordStyleFragment target, View source) {
    this.target = target;

    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyWordStyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeRecyclerView = null;
  }
}

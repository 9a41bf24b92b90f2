/*
 * Binds the single content EditText of UserFieldEditActivity and clears it in unbind, which throws
 * if bindings were already cleared.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class UserFieldEditActivity_ViewBinding implements Unbinder {
  private UserFieldEditActivity target;

  @UiThread
  public UserFieldEditActivity_ViewBinding(UserFieldEditActivity target, View source) {
    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFieldEditActivity target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
  }
}

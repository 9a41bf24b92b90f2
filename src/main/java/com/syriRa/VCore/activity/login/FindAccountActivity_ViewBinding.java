/*
 * Connects FindAccountActivity's three input fields to its layout and routes clicks on the confirm
 * button to onViewClicked. The button has no field of its own and is kept only in btnConfirmView
 * so unbind can remove its listener.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.VerifyCode;

public class FindAccountActivity_ViewBinding implements Unbinder {
  private FindAccountActivity target;

  private View btnConfirmView;

  @UiThread
  public FindAccountActivity_ViewBinding(final FindAccountActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.vc_code = Utils.findRequiredViewAsType(source, R.id.vc_code, "field 'vc_code'", VerifyCode.class);
    // Looked up only to attach the click handler; the activity holds no field for this button.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    btnConfirmView = view;
    // Clicks are debounced before reaching onViewClicked, which takes no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindAccountActivity target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.et_code = null;
    target.vc_code = null;

    // Detaches the listener so the button no longer references the activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}

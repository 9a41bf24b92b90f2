/*
 * Binds UploadLogActivity's views. The constructor fills the contact, description and upload
 * button fields and sends debounced button clicks to uploadLog; unbind clears them and the
 * listener, and a second call throws.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class UploadLogActivity_ViewBinding implements Unbinder {
  private UploadLogActivity target;

  private View btnUploadView;

  @UiThread
  public UploadLogActivity_ViewBinding(final UploadLogActivity target, View source) {
    this.target = target;

    View view;
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    // A single lookup serves both the button field and the click binding; castView then checks
    // that the view is a Button before it is assigned.
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'uploadLog'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
    btnUploadView = view;
    // Debouncing drops repeated quick taps, which would otherwise start a second upload task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadLog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContact = null;
    target.etDesc = null;
    target.btnUpload = null;

    // Detaching the listener keeps the button from calling back into an activity whose bindings
    // are cleared.
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
  }
}

/*
 * Binds TestRichTextActivity's views. The constructor fills the sticker view and preview frame
 * fields and routes debounced clicks on the test button to onViewClicked; unbind clears those
 * fields and the click listener, and it may run only once.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class TestRichTextActivity_ViewBinding implements Unbinder {
  private TestRichTextActivity target;

  /**
   * Kept so unbind can detach the click listener; the button has no field in the activity.
   */
  private View btnTestView;

  @UiThread
  public TestRichTextActivity_ViewBinding(final TestRichTextActivity target, View source) {
    this.target = target;

    View view;
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.textStickerView_test, "field 'textStickerView'", TextStickerView.class);
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_test, "method 'onViewClicked'");
    btnTestView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the settings screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestRichTextActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textStickerView = null;
    target.flPreview = null;

    btnTestView.setOnClickListener(null);
    btnTestView = null;
  }
}

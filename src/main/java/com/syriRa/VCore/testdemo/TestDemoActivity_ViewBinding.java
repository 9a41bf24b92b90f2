/*
 * Wires TestDemoActivity's photo and sticker views and its generate button, whose debounced click
 * calls onViewClicked. unbind reverses this.
 */
package com.syriRa.VCore.testdemo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class TestDemoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call throws IllegalStateException.
   */
  private TestDemoActivity target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View generateButton;

  public TestDemoActivity_ViewBinding(final TestDemoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type, naming the field in the
    // message.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.PhotoView, "field 'photoView'", PhotoView.class);
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.TextStickerView, "field 'textStickerView'", TextStickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_generate, "method 'onViewClicked'");
    generateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestDemoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.textStickerView = null;

    // Removing the listener stops clicks from reaching the cleared activity.
    generateButton.setOnClickListener(null);
    generateButton = null;
  }
}

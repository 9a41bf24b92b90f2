/*
 * Wires the activity's views and clicks. The constructor injects the preview player and image into
 * the activity, and sends the close, replace and process buttons to onViewClick through debouncing
 * listeners. unbind clears both the injected fields and the listeners. It may run only once, and a
 * second call throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayerAutoFit;

public class EditInterpolateVideoFrameActivity_ViewBinding implements Unbinder {
  private EditInterpolateVideoFrameActivity target;

  private View closeView;

  private View replaceView;

  private View fuseView;

  /**
   * Each lookup is required, so a layout missing any of these five ids fails here with the quoted
   * field or method name.
   */
  public EditInterpolateVideoFrameActivity_ViewBinding(final EditInterpolateVideoFrameActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPreviewPlayer = Utils.findRequiredViewAsType(source, R.id.preview_player, "field 'mPreviewPlayer'", VideoPreviewPlayerAutoFit.class);
    target.superImage = Utils.findRequiredViewAsType(source, R.id.iv_super_image, "field 'superImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_super_close, "method 'onViewClick'");
    closeView = view;
    // The debouncing listener drops rapid repeated taps, which keeps a double tap from starting
    // two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_super_replace, "method 'onViewClick'");
    replaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fuse, "method 'onViewClick'");
    fuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditInterpolateVideoFrameActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of acting on cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewPlayer = null;
    target.superImage = null;

    // Detaching the listeners stops the views from keeping references to the activity after
    // unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    replaceView.setOnClickListener(null);
    replaceView = null;
    fuseView.setOnClickListener(null);
    fuseView = null;
  }
}

/*
 * Binds GuideVideoDialogFragment's player and close button from the inflated view and routes
 * debounced button clicks to onViewClicked; unbind clears both fields and the listener and throws
 * if called twice.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKVcoreGuidePlayer;

public class GuideVideoDialogFragment_ViewBinding implements Unbinder {
  private GuideVideoDialogFragment target;

  private View btnKadianGuideView;

  public GuideVideoDialogFragment_ViewBinding(final GuideVideoDialogFragment target, View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_kadian_guide, "field 'videoPlayer'", DKVcoreGuidePlayer.class);
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.btn_kadian_guide, "field 'btnKadianGuide' and method 'onViewClicked'");
    target.btnKadianGuide = Utils.castView(view, R.id.btn_kadian_guide, "field 'btnKadianGuide'", Button.class);
    btnKadianGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GuideVideoDialogFragment target = this.target;
    // Clearing target first makes a repeat unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.btnKadianGuide = null;

    btnKadianGuideView.setOnClickListener(null);
    btnKadianGuideView = null;
  }
}

/*
 * Binds the ten-second preview's player, tip and save-draft views from the root view. It wires
 * save-draft, preview and close clicks to the fragment's handlers through debouncing listeners.
 * unbind nulls the fields, removes all three listeners, and throws if it is called again.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;

public class PreviewTenSecondsFragment_ViewBinding implements Unbinder {
  private PreviewTenSecondsFragment target;

  private View viewSaveDraft;

  private View viewPreview;

  private View viewClose;

  public PreviewTenSecondsFragment_ViewBinding(final PreviewTenSecondsFragment target,
      View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPreviewPlayer.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // This view is both a field and a click target, so it is looked up once as a View, then cast
    // for the field. The same object is kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_save_draft, "field 'tvSaveDraft' and method 'clickSaveDraft'");
    target.tvSaveDraft = Utils.castView(view, R.id.tv_save_draft, "field 'tvSaveDraft'", TextView.class);
    viewSaveDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview, "method 'clickPreviewWhole'");
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPreviewWhole();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewTenSecondsFragment target = this.target;
    // A second unbind throws here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.tvTip = null;
    target.tvSaveDraft = null;

    // Listeners are detached before references are dropped, so the views cannot call back into the
    // fragment afterwards.
    viewSaveDraft.setOnClickListener(null);
    viewSaveDraft = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}

/*
 * Binds the preview dialog's player and tip text from the root view. It wires the preview and
 * close views to clickPreviewWhole and clickClose through debouncing listeners. unbind clears
 * those fields and listeners, and a second call throws.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;

public class PreviewBookPaginDlg_ViewBinding implements Unbinder {
  private PreviewBookPaginDlg target;

  private View viewPreview;

  private View viewClose;

  public PreviewBookPaginDlg_ViewBinding(final PreviewBookPaginDlg target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class fails construction with the quoted field name in the
    // message.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPreviewPlayer.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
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
    PreviewBookPaginDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so a repeat call reaches the exception instead of null views.
    this.target = null;

    target.videoPlayer = null;
    target.tvTip = null;

    // Detaching before dropping the reference stops a surviving view from calling into the dialog.
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}

/*
 * Connects a WeChatPlayerDialog to its view with Butter Knife. The constructor sets the dialog's
 * player field and routes taps on the close view to onClick(). unbind nulls the field, removes the
 * listener and throws if called twice.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKVcorePlayer;

public class WeChatPlayerDialog_ViewBinding implements Unbinder {
  private WeChatPlayerDialog target;

  /**
   * Held only so unbind can remove the close view's listener.
   */
  private View viewIvDialogPlayerClose;

  public WeChatPlayerDialog_ViewBinding(final WeChatPlayerDialog target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the id is absent or the view is not a DKVcorePlayer.
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", DKVcorePlayer.class);
    view = Utils.findRequiredView(source, R.id.iv_dialog_player_close, "method 'onClick'");
    viewIvDialogPlayerClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    WeChatPlayerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPlayer = null;

    viewIvDialogPlayerClose.setOnClickListener(null);
    viewIvDialogPlayerClose = null;
  }
}

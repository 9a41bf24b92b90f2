/*
 * Connects the four views of SetVideoCoverPreviewActivity's layout to its annotated fields, using
 * findRequiredViewAsType so that a missing id or a wrong view type fails at bind time. unbind
 * nulls those fields and drops the target reference.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.anima.player.AVPreEnginePlayer;
import com.syriRa.VCore.R;

public class SetVideoCoverPreviewActivity_ViewBinding implements Unbinder {
  private SetVideoCoverPreviewActivity target;

  public SetVideoCoverPreviewActivity_ViewBinding(SetVideoCoverPreviewActivity target,
      View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", AVPreEnginePlayer.class);
    target.ivPreWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_pre_water_mark, "field 'ivPreWaterMark'", ImageView.class);
  }

  @Override
  public void unbind() {
    SetVideoCoverPreviewActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvPreview = null;
    target.mVideoPlayer = null;
    target.ivPreWaterMark = null;
  }
}

/*
 * ButterKnife binding for the cover picker. The constructor looks up the player, the confirm
 * button and the seek strip in the inflated layout and assigns them to the activity's
 * package-private fields. unbind clears them. A second call to unbind throws, because the target
 * reference is set to null on the first call.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.SectionSeekLayout;

public class SelectVideoCoverActivity_ViewBinding implements Unbinder {
  private SelectVideoCoverActivity target;

  public SelectVideoCoverActivity_ViewBinding(SelectVideoCoverActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout mismatch fails at bind time rather than later.
    target.videoCover = Utils.findRequiredViewAsType(source, R.id.vv_video_cover, "field 'videoCover'", VideoView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.mSectionView = Utils.findRequiredViewAsType(source, R.id.session_layout, "field 'mSectionView'", SectionSeekLayout.class);
  }

  @Override
  public void unbind() {
    SelectVideoCoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoCover = null;
    target.btnConfirm = null;
    target.mSectionView = null;
  }
}

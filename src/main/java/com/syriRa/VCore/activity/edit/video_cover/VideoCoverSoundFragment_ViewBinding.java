/*
 * Assigns the sound fragment's list, progress bar and refresh layout fields from the inflated
 * view; unbind clears them again, and there are no click bindings.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoCoverSoundFragment_ViewBinding implements Unbinder {
  private VideoCoverSoundFragment target;

  public VideoCoverSoundFragment_ViewBinding(VideoCoverSoundFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so these three views
    // must exist in the fragment's layout.
    target.rvVideoCoverSound = Utils.findRequiredViewAsType(source, R.id.rv_video_cover_sound, "field 'rvVideoCoverSound'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rlVideoCoverSoundRefresh = Utils.findRequiredViewAsType(source, R.id.rl_video_cover_sound_refresh, "field 'rlVideoCoverSoundRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VideoCoverSoundFragment target = this.target;
    // Unbinding twice throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideoCoverSound = null;
    target.progressBar = null;
    target.rlVideoCoverSoundRefresh = null;
  }
}

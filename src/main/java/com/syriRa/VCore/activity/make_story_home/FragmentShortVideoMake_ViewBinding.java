/*
 * Binds the ry_short_video RecyclerView into FragmentShortVideoMake's ryShortVideo field and
 * clears that field again in unbind.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FragmentShortVideoMake_ViewBinding implements Unbinder {
  private FragmentShortVideoMake target;

  public FragmentShortVideoMake_ViewBinding(FragmentShortVideoMake target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no ry_short_video or if it is not a RecyclerView.
    target.ryShortVideo = Utils.findRequiredViewAsType(source, R.id.ry_short_video, "field 'ryShortVideo'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentShortVideoMake target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryShortVideo = null;
  }
}

/*
 * ButterKnife binding for StoryThemeOnlineFragment: the constructor assigns the RecyclerView and
 * SmartRefreshLayout found in the inflated view to the fragment's fields, and unbind sets them
 * back to null. No listeners are set here; the fragment adds its own.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoryThemeOnlineFragment_ViewBinding implements Unbinder {
  private StoryThemeOnlineFragment target;

  public StoryThemeOnlineFragment_ViewBinding(StoryThemeOnlineFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    StoryThemeOnlineFragment target = this.target;
    // Throws if unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}

/*
 * Fills StoryTopicActivity's @BindView fields from a root view and clears them again.
 * ButterKnife.bind(activity) finds this class by the target's class name plus "_ViewBinding" and
 * returns it as the activity's Unbinder.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;

public class StoryTopicActivity_ViewBinding implements Unbinder {
  private StoryTopicActivity target;

  public StoryTopicActivity_ViewBinding(StoryTopicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when a view id is missing from
    // the layout, so a layout change shows up at bind time.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbar_background = Utils.findRequiredViewAsType(source, R.id.toolbar_background, "field 'toolbar_background'", ImageView.class);
    target.closeTv = Utils.findRequiredViewAsType(source, R.id.closeTv, "field 'closeTv'", TextView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.rvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'rvTopic'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StoryTopicActivity target = this.target;
    // Unbinding works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.toolbar = null;
    target.toolbar_background = null;
    target.closeTv = null;
    target.toolbar_title = null;
    target.rvTopic = null;
  }
}

/*
 * Binds GuideVideoFragment's player, two buttons, cover image and video layout from the inflated
 * root, and sends clicks on both buttons to onViewClick. The fragment creates it in onCreateView
 * and unbinds it in onDestroyView.
 */
package com.syriRa.VCore.activity.make_story_home.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKVcoreGuidePlayer;

public class GuideVideoFragment_ViewBinding implements Unbinder {
  private GuideVideoFragment target;

  private View makeVideoView;
  private View guideView;

  public GuideVideoFragment_ViewBinding(final GuideVideoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once with the quoted field name if the id is absent or the view has
    // another type, so a layout change shows up at bind time instead of as a later null.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DKVcoreGuidePlayer.class);
    view = Utils.findRequiredView(source, R.id.tv_make_video, "field 'tvMakeVideo' and method 'onViewClick'");
    target.tvMakeVideo = Utils.castView(view, R.id.tv_make_video, "field 'tvMakeVideo'", TextView.class);
    // The button views are kept separately because unbind clears their listeners after the
    // target's fields are already null.
    makeVideoView = view;
    // Debounced listener: a click that closely follows another is dropped, which also limits
    // repeated permission requests from the make button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guide, "field 'tvGuide' and method 'onViewClick'");
    target.tvGuide = Utils.castView(view, R.id.tv_guide, "field 'tvGuide'", TextView.class);
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.rlVideoLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_layout, "field 'rlVideoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GuideVideoFragment target = this.target;
    // target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.tvMakeVideo = null;
    target.tvGuide = null;
    target.ivVideoCover = null;
    target.rlVideoLayout = null;

    makeVideoView.setOnClickListener(null);
    makeVideoView = null;
    guideView.setOnClickListener(null);
    guideView = null;
  }
}

/*
 * Connects CutVideoActivity to its layout. The constructor fills seven view fields by id and
 * attaches debounced click listeners to three views, each calling its own activity method. The
 * play icon is both a field and a click target, so it is found once and then cast. Ids map to
 * methods as iv_video_play to clickPlay, iv_crop_center to clickFullVideo and iv_fill_black to
 * clickCenterVideo. unbind clears the fields and listeners.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.syriRa.VCore.R;

public class CutVideoActivity_ViewBinding implements Unbinder {
  private CutVideoActivity target;

  /**
   * Click views are kept here so unbind can detach their listeners.
   */
  private View viewPlay;

  private View viewCropCenter;

  private View viewFillBlack;

  public CutVideoActivity_ViewBinding(final CutVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails fast if the id is absent or the view has another type, naming the field in
    // the error.
    target.seekBarLayout = Utils.findRequiredViewAsType(source, R.id.seekBarLayout, "field 'seekBarLayout'", LinearLayout.class);
    target.mVideoThumbRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_frames_recyclerView, "field 'mVideoThumbRecyclerView'", RecyclerView.class);
    target.mVideoShootTipTv = Utils.findRequiredViewAsType(source, R.id.video_shoot_tip, "field 'mVideoShootTipTv'", TextView.class);
    target.gestureFrameLayout = Utils.findRequiredViewAsType(source, R.id.layout_getsture, "field 'gestureFrameLayout'", GestureFrameLayout.class);
    target.mRedProgressIcon = Utils.findRequiredViewAsType(source, R.id.positionIcon, "field 'mRedProgressIcon'", ImageView.class);
    // One lookup serves both the mPlayView field and the clickPlay listener, so the description
    // names both uses.
    view = Utils.findRequiredView(source, R.id.iv_video_play, "field 'mPlayView' and method 'clickPlay'");
    target.mPlayView = Utils.castView(view, R.id.iv_video_play, "field 'mPlayView'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlay();
      }
    });
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    // This view has no field; only viewCropCenter keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.iv_crop_center, "method 'clickFullVideo'");
    viewCropCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFullVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fill_black, "method 'clickCenterVideo'");
    viewFillBlack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCenterVideo();
      }
    });
  }

  @Override
  public void unbind() {
    CutVideoActivity target = this.target;
    // The binding can be cleared only once; target is nulled first, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarLayout = null;
    target.mVideoThumbRecyclerView = null;
    target.mVideoShootTipTv = null;
    target.gestureFrameLayout = null;
    target.mRedProgressIcon = null;
    target.mPlayView = null;
    target.mVideoView = null;

    // Detaching the listeners stops clicks from reaching the activity after unbinding.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewCropCenter.setOnClickListener(null);
    viewCropCenter = null;
    viewFillBlack.setOnClickListener(null);
    viewFillBlack = null;
  }
}

/*
 * Binds seven views from a source view into DanceLifeActivity's fields and clears them again. Each
 * lookup in the constructor requires the id to exist with the given type, and unbind nulls every
 * bound field and can be called only once.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;

public class DanceLifeActivity_ViewBinding implements Unbinder {
  private DanceLifeActivity target;

  public DanceLifeActivity_ViewBinding(DanceLifeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is of
    // another type.
    target.rvEffects = Utils.findRequiredViewAsType(source, R.id.rv_effects, "field 'rvEffects'", RecyclerView.class);
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.thumbnail_scroll_view, "field 'scrollView'", DanceCustScroll.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.iv_dance_life_play = Utils.findRequiredViewAsType(source, R.id.iv_dance_life_play, "field 'iv_dance_life_play'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    DanceLifeActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEffects = null;
    target.flPreview = null;
    target.scrollView = null;
    target.mVideoView = null;
    target.iv_dance_life_play = null;
    target.tv_time = null;
    target.tvTip = null;
  }
}

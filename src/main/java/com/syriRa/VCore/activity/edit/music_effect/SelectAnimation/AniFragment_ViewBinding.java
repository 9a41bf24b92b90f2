/*
 * Binds AniFragment's four view fields to views found by ID in the inflated layout and clears them
 * again on unbind, implementing ButterKnife's Unbinder.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AniFragment_ViewBinding implements Unbinder {
  private AniFragment target;

  @UiThread
  public AniFragment_ViewBinding(AniFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, and the quoted field
    // name goes into that error.
    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    target.tvDisuseAni = Utils.findRequiredViewAsType(source, R.id.tv_disuse_ani, "field 'tvDisuseAni'", TextView.class);
    target.ivNextImg = Utils.findRequiredViewAsType(source, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    target.llSubtitleLinesMenu = Utils.findRequiredViewAsType(source, R.id.ll_subtitle_lines_menu, "field 'llSubtitleLinesMenu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AniFragment target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, and the fragment's null checks on tvDisuseAni rely on
    // this.
    target.rvAni = null;
    target.tvDisuseAni = null;
    target.ivNextImg = null;
    target.llSubtitleLinesMenu = null;
  }
}

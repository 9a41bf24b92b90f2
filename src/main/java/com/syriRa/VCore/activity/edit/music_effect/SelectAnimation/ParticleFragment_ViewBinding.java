/*
 * Connects ParticleFragment's five view fields to the views found by id in its inflated layout,
 * and clears them again on unbind.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ParticleFragment_ViewBinding implements Unbinder {
  private ParticleFragment target;

  /**
   * Each lookup throws if source lacks the id or the view has another type, and the message names
   * the field that failed.
   */
  public ParticleFragment_ViewBinding(ParticleFragment target, View source) {
    this.target = target;

    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivNextImg = Utils.findRequiredViewAsType(source, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    target.llSubtitleLinesMenu = Utils.findRequiredViewAsType(source, R.id.ll_subtitle_lines_menu, "field 'llSubtitleLinesMenu'", LinearLayout.class);
    target.tvDisuseAni = Utils.findRequiredViewAsType(source, R.id.tv_disuse_ani, "field 'tvDisuseAni'", TextView.class);
  }

  @Override
  public void unbind() {
    ParticleFragment target = this.target;
    // target is nulled before the fields are, so a second unbind stops here with an exception
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed views.
    target.rvAni = null;
    target.tvTip = null;
    target.ivNextImg = null;
    target.llSubtitleLinesMenu = null;
    target.tvDisuseAni = null;
  }
}

/*
 * Binds ColorsTxtFragment's five view fields by ID from the inflated layout and clears them again
 * on unbind, implementing ButterKnife's Unbinder.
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

public class ColorsTxtFragment_ViewBinding implements Unbinder {
  private ColorsTxtFragment target;

  @UiThread
  public ColorsTxtFragment_ViewBinding(ColorsTxtFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has the wrong type, and the quoted string
    // names the field in that error. tv_tip is bound here, though AniFragment's binding leaves it
    // out.
    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivNextImg = Utils.findRequiredViewAsType(source, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    target.llSubtitleLinesMenu = Utils.findRequiredViewAsType(source, R.id.ll_subtitle_lines_menu, "field 'llSubtitleLinesMenu'", LinearLayout.class);
    target.tvDisuseAni = Utils.findRequiredViewAsType(source, R.id.tv_disuse_ani, "field 'tvDisuseAni'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorsTxtFragment target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields is what makes the fragment's tvDisuseAni null check return early.
    target.rvAni = null;
    target.tvTip = null;
    target.ivNextImg = null;
    target.llSubtitleLinesMenu = null;
    target.tvDisuseAni = null;
  }
}

/*
 * Binds KaDianFragment's six view fields by ID from the inflated layout and clears them again on
 * unbind, implementing ButterKnife's Unbinder.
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

public class KaDianFragment_ViewBinding implements Unbinder {
  private KaDianFragment target;

  @UiThread
  public KaDianFragment_ViewBinding(KaDianFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type, and the quoted field
    // name identifies the failing field in that error.
    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    // tv_tip_can_click is the one view bound here that the sibling fragments' bindings do not
    // bind.
    target.tvTipCanClick = Utils.findRequiredViewAsType(source, R.id.tv_tip_can_click, "field 'tvTipCanClick'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvDisuseAni = Utils.findRequiredViewAsType(source, R.id.tv_disuse_ani, "field 'tvDisuseAni'", TextView.class);
    target.ivNextImg = Utils.findRequiredViewAsType(source, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    target.llSubtitleLinesMenu = Utils.findRequiredViewAsType(source, R.id.ll_subtitle_lines_menu, "field 'llSubtitleLinesMenu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaDianFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's tvDisuseAni guard detect an unbound view.
    target.rvAni = null;
    target.tvTipCanClick = null;
    target.tvTip = null;
    target.tvDisuseAni = null;
    target.ivNextImg = null;
    target.llSubtitleLinesMenu = null;
  }
}

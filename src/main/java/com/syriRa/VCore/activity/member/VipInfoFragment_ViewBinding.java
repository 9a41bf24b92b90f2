/*
 * Links each view field of VipInfoFragment to its view in the inflated layout and clears those
 * links again. The constructor looks up every field by id under the given root and stores it in
 * the fragment. unbind nulls the same fields once, and only once.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class VipInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. That null is what marks the bindings as
   * cleared.
   */
  private VipInfoFragment target;

  public VipInfoFragment_ViewBinding(VipInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the id under source and casts it to the given class. It throws
    // when the view is missing or has another type, and the quoted field name identifies the
    // culprit in that error.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'tvVipName'", TextView.class);
    target.ivVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_vip_icon, "field 'ivVipIcon'", ImageView.class);
    target.tvVipRectangular = Utils.findRequiredViewAsType(source, R.id.tv_vip_rectangular, "field 'tvVipRectangular'", TextView.class);
    target.tvDiamondVipRectangular = Utils.findRequiredViewAsType(source, R.id.tv_diamond_vip_rectangular, "field 'tvDiamondVipRectangular'", TextView.class);
    target.tvBlackDiamondVipRectangular = Utils.findRequiredViewAsType(source, R.id.tv_black_diamond_vip_rectangular, "field 'tvBlackDiamondVipRectangular'", TextView.class);
    target.ivDiamondPoint = Utils.findRequiredViewAsType(source, R.id.iv_diamond_point, "field 'ivDiamondPoint'", ImageView.class);
    target.rlVipName = Utils.findRequiredViewAsType(source, R.id.rl_vip_name, "field 'rlVipName'", RelativeLayout.class);
    target.civUserPhoto = Utils.findRequiredViewAsType(source, R.id.civ_user_photo, "field 'civUserPhoto'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_vip_icon, "field 'ivUserVipIcon'", ImageView.class);
    target.tvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tvVipTime'", TextView.class);
    target.llUserVipInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_vip_info, "field 'llUserVipInfo'", LinearLayout.class);
    target.tvVipState = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'tvVipState'", TextView.class);
    target.tvMusicVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_music_video_count, "field 'tvMusicVideoCount'", TextView.class);
    target.tvMusicVideoLabel = Utils.findRequiredViewAsType(source, R.id.tv_music_video_label, "field 'tvMusicVideoLabel'", TextView.class);
    target.tvToolsCount = Utils.findRequiredViewAsType(source, R.id.tv_tools_count, "field 'tvToolsCount'", TextView.class);
    target.tvToolsLabel = Utils.findRequiredViewAsType(source, R.id.tv_tools_label, "field 'tvToolsLabel'", TextView.class);
    target.tvShortVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_short_video_count, "field 'tvShortVideoCount'", TextView.class);
    target.tvShortVideoLabel = Utils.findRequiredViewAsType(source, R.id.tv_short_video_label, "field 'tvShortVideoLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    VipInfoFragment target = this.target;
    // The target is read and cleared before any field is touched. A repeated unbind therefore
    // fails at once instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views of a destroyed hierarchy. Code
    // that runs later must treat these fields as possibly null.
    target.ivBg = null;
    target.tvVipName = null;
    target.ivVipIcon = null;
    target.tvVipRectangular = null;
    target.tvDiamondVipRectangular = null;
    target.tvBlackDiamondVipRectangular = null;
    target.ivDiamondPoint = null;
    target.rlVipName = null;
    target.civUserPhoto = null;
    target.tvUserName = null;
    target.ivUserVipIcon = null;
    target.tvVipTime = null;
    target.llUserVipInfo = null;
    target.tvVipState = null;
    target.tvMusicVideoCount = null;
    target.tvMusicVideoLabel = null;
    target.tvToolsCount = null;
    target.tvToolsLabel = null;
    target.tvShortVideoCount = null;
    target.tvShortVideoLabel = null;
  }
}

/*
 * Binds the activity's view fields to the views with matching ids, as ButterKnife.bind in onCreate
 * expects. The constructor looks up each view in source and casts it to the field type.
 * Utils.findRequiredViewAsType throws if a view is missing or of another type, naming the field in
 * its message. unbind clears every field and the target, and a second call throws
 * IllegalStateException.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewMemberInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null target is how a repeated unbind is detected.
   */
  private NewMemberInfoActivity target;

  /**
   * Assigns the fields directly, so they must stay non-private in NewMemberInfoActivity, and every
   * lookup is required, so the layout must contain every id.
   */
  public NewMemberInfoActivity_ViewBinding(NewMemberInfoActivity target, View source) {
    this.target = target;

    target.rlVipInfo = Utils.findRequiredViewAsType(source, R.id.rl_vip_info, "field 'rlVipInfo'", RelativeLayout.class);
    target.vpVip = Utils.findRequiredViewAsType(source, R.id.vp_vip, "field 'vpVip'", ViewPager.class);
    target.rvShortVideo = Utils.findRequiredViewAsType(source, R.id.rv_short_video, "field 'rvShortVideo'", RecyclerView.class);
    target.rvMusicVideo = Utils.findRequiredViewAsType(source, R.id.rv_music_video, "field 'rvMusicVideo'", RecyclerView.class);
    target.rvPlatform = Utils.findRequiredViewAsType(source, R.id.rv_platform, "field 'rvPlatform'", RecyclerView.class);
    target.tvUpVip = Utils.findRequiredViewAsType(source, R.id.tv_up_vip, "field 'tvUpVip'", TextView.class);
    target.tvRenewalVip = Utils.findRequiredViewAsType(source, R.id.tv_renewal_vip, "field 'tvRenewalVip'", TextView.class);
    target.tvOpenVip = Utils.findRequiredViewAsType(source, R.id.tv_open_vip, "field 'tvOpenVip'", TextView.class);
    target.rgPoints = Utils.findRequiredViewAsType(source, R.id.rg_points, "field 'rgPoints'", RadioGroup.class);
    target.rvTools = Utils.findRequiredViewAsType(source, R.id.rv_tools, "field 'rvTools'", RecyclerView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
    target.vipDetailLayout = Utils.findRequiredViewAsType(source, R.id.ll_vip_detail, "field 'vipDetailLayout'", LinearLayout.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvDetailTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewMemberInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity holds no bound views, and any later use of these fields in it fails
    // with a NullPointerException.
    target.rlVipInfo = null;
    target.vpVip = null;
    target.rvShortVideo = null;
    target.rvMusicVideo = null;
    target.rvPlatform = null;
    target.tvUpVip = null;
    target.tvRenewalVip = null;
    target.tvOpenVip = null;
    target.rgPoints = null;
    target.rvTools = null;
    target.tvProtocol = null;
    target.tvPrivacy = null;
    target.tvVip = null;
    target.vipDetailLayout = null;
    target.tvDetailTitle = null;
  }
}

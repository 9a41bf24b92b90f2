/*
 * Binds views of the user zone layout into a UserZoneFragment and routes their clicks to
 * fragment.onViewClicked. The constructor looks up each view by id in the given root view, casts
 * it into the fragment's matching field, and wraps clicks in DebouncingOnClickListener so rapid
 * repeat taps are suppressed. Each clickable view is also kept in a field of this class so unbind
 * can detach its listener later. unbind can run only once; after it the fragment's view fields are
 * null and this binding holds no view references.
 */
package com.syriRa.VCore.fragment.user_center;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class UserZoneFragment_ViewBinding implements Unbinder {
  /**
   * Target fragment; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private UserZoneFragment fragment;

  /**
   * Clickable views are kept only so unbind can remove their listeners; all but followView and
   * fansView are also cast into a fragment field.
   */
  private View vipView;

  private View followNumView;

  private View fansNumView;

  private View followBtnView;

  private View changeCoverView;

  private View toKsView;

  private View toDyView;

  private View backView;

  private View followView;

  private View fansView;

  /**
   * Each findRequired* call throws IllegalStateException, quoting its description, when the id is
   * absent or the view has the wrong type, so the layout must contain every id used here. The
   * fragment's fields are written directly, so none of them can be private.
   */
  public UserZoneFragment_ViewBinding(final UserZoneFragment fragment, View view) {
    this.fragment = fragment;
    // The header field is bound to the view_over_scroll id, so that view must be an ImageView.
    fragment.ivHeader = Utils.findRequiredViewAsType(view, R.id.view_over_scroll, "field 'ivHeader'", ImageView.class);
    fragment.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_zone_avatar, "field 'ivAvatar'", CircleImageView.class);
    fragment.tvName = Utils.findRequiredViewAsType(view, R.id.tv_zone_name, "field 'tvName'", TextView.class);
    fragment.ivGender = Utils.findRequiredViewAsType(view, R.id.iv_zone_gender, "field 'ivGender'", ImageView.class);
    // Looked up as a plain View first so one reference can both be cast into ivVip and receive the
    // listener.
    vipView = Utils.findRequiredView(view, R.id.iv_zone_vip, "field 'ivVip' and method 'onViewClicked'");
    fragment.ivVip = Utils.castView(vipView, R.id.iv_zone_vip, "field 'ivVip'", ImageView.class);
    // The anonymous listener captures the final fragment parameter, which is why unbind clears
    // every listener.
    vipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.tvWorksNum = Utils.findRequiredViewAsType(view, R.id.tv_zone_works_num, "field 'tvWorksNum'", TextView.class);
    followNumView = Utils.findRequiredView(view, R.id.tv_zone_follow_num, "field 'tvFollowNum' and method 'onViewClicked'");
    fragment.tvFollowNum = Utils.castView(followNumView, R.id.tv_zone_follow_num, "field 'tvFollowNum'", TextView.class);
    followNumView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fansNumView = Utils.findRequiredView(view, R.id.tv_zone_fans_num, "field 'tvFansNum' and method 'onViewClicked'");
    fragment.tvFansNum = Utils.castView(fansNumView, R.id.tv_zone_fans_num, "field 'tvFansNum'", TextView.class);
    fansNumView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.xTabLayout = Utils.findRequiredViewAsType(view, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    fragment.appbar = Utils.findRequiredViewAsType(view, R.id.appbar_user_zone, "field 'appbar'", AppBarLayout.class);
    fragment.vpZone = Utils.findRequiredViewAsType(view, R.id.vp_zone, "field 'vpZone'", ViewPager.class);
    fragment.coordinatorLayout = Utils.findRequiredViewAsType(view, R.id.coordinatorLayout_user_zone, "field 'coordinatorLayout'", CoordinatorLayout.class);
    followBtnView = Utils.findRequiredView(view, R.id.tv_zone_follow_btn, "field 'btnFollow' and method 'onViewClicked'");
    fragment.btnFollow = Utils.castView(followBtnView, R.id.tv_zone_follow_btn, "field 'btnFollow'", TextView.class);
    followBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    changeCoverView = Utils.findRequiredView(view, R.id.iv_zone_change_cover, "field 'ivChangeCover' and method 'onViewClicked'");
    fragment.ivChangeCover = Utils.castView(changeCoverView, R.id.iv_zone_change_cover, "field 'ivChangeCover'", ImageView.class);
    changeCoverView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.tvZoneText = Utils.findRequiredViewAsType(view, R.id.tv_zone_text, "field 'tvZoneText'", TextView.class);
    toKsView = Utils.findRequiredView(view, R.id.ib_to_ks, "field 'ivToKs' and method 'onViewClicked'");
    fragment.ivToKs = Utils.castView(toKsView, R.id.ib_to_ks, "field 'ivToKs'", ImageButton.class);
    toKsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    toDyView = Utils.findRequiredView(view, R.id.ib_to_dy, "field 'ivToDy' and method 'onViewClicked'");
    fragment.ivToDy = Utils.castView(toDyView, R.id.ib_to_dy, "field 'ivToDy'", ImageButton.class);
    toDyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    backView = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    fragment.ivBack = Utils.castView(backView, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.rlUserInfo = Utils.findRequiredViewAsType(view, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    // These two views have no fragment field and are bound only for clicks; since every click goes
    // to the same onViewClicked, that method must tell views apart by the view passed in.
    followView = Utils.findRequiredView(view, R.id.tv_zone_follow, "method 'onViewClicked'");
    followView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fansView = Utils.findRequiredView(view, R.id.tv_zone_fans, "method 'onViewClicked'");
    fansView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserZoneFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Drops the fragment's references to the views so they can be collected once the view
    // hierarchy is gone.
    fragment.ivHeader = null;
    fragment.ivAvatar = null;
    fragment.tvName = null;
    fragment.ivGender = null;
    fragment.ivVip = null;
    fragment.tvWorksNum = null;
    fragment.tvFollowNum = null;
    fragment.tvFansNum = null;
    fragment.xTabLayout = null;
    fragment.appbar = null;
    fragment.vpZone = null;
    fragment.coordinatorLayout = null;
    fragment.btnFollow = null;
    fragment.ivChangeCover = null;
    fragment.tvZoneText = null;
    fragment.ivToKs = null;
    fragment.ivToDy = null;
    fragment.ivBack = null;
    fragment.rlUserInfo = null;

    // Removing listeners breaks the link from each view back to the fragment held by the anonymous
    // listeners; each field is nulled only after its listener is cleared through it.
    vipView.setOnClickListener(null);
    vipView = null;
    followNumView.setOnClickListener(null);
    followNumView = null;
    fansNumView.setOnClickListener(null);
    fansNumView = null;
    followBtnView.setOnClickListener(null);
    followBtnView = null;
    changeCoverView.setOnClickListener(null);
    changeCoverView = null;
    toKsView.setOnClickListener(null);
    toKsView = null;
    toDyView.setOnClickListener(null);
    toDyView = null;
    backView.setOnClickListener(null);
    backView = null;
    followView.setOnClickListener(null);
    followView = null;
    fansView.setOnClickListener(null);
    fansView = null;
  }
}

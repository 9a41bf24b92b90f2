/*
 * Connects the activity's eleven bound views from its content view, and sends clicks on the
 * open-VIP button to the activity's onViewClicked. The constructor looks up each view by id and
 * assigns it to the activity field. unbind clears those fields and the one stored listener, and it
 * may run only once.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  private MemberInfoActivity target;

  /**
   * The only view here that gets a click listener. It is kept so that unbind can detach the
   * listener.
   */
  private View tvOpenvipView;

  /**
   * Must run on the UI thread. Any id missing from source makes the lookup throw, and the
   * description string names the field in that error.
   */
  @UiThread
  public MemberInfoActivity_ViewBinding(final MemberInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one call and fails if the view has a different
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tv_vip_use_time = Utils.findRequiredViewAsType(source, R.id.tv_vip_use_time, "field 'tv_vip_use_time'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // tv_openvip is found without the type check first, so the same view can be stored and given
    // the debouncing listener.
    view = Utils.findRequiredView(source, R.id.tv_openvip, "field 'tv_openvip' and method 'onViewClicked'");
    target.tv_openvip = Utils.castView(view, R.id.tv_openvip, "field 'tv_openvip'", TextView.class);
    tvOpenvipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.iv_level_small = Utils.findRequiredViewAsType(source, R.id.iv_level_small, "field 'iv_level_small'", ImageView.class);
    target.iv_head_level = Utils.findRequiredViewAsType(source, R.id.iv_head_level, "field 'iv_head_level'", ImageView.class);
    // The indicators are plain View fields, so no cast is needed.
    target.indicator_1 = Utils.findRequiredView(source, R.id.indicator_1, "field 'indicator_1'");
    target.indicator_2 = Utils.findRequiredView(source, R.id.indicator_2, "field 'indicator_2'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberInfoActivity target = this.target;
    // Nulling the target first makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvScore = null;
    target.tv_vip_use_time = null;
    target.tvUserName = null;
    target.tv_openvip = null;
    target.ivHead = null;
    target.iv_level_small = null;
    target.iv_head_level = null;
    target.indicator_1 = null;
    target.indicator_2 = null;
    target.viewPager = null;

    // Clearing the listener stops the button from keeping the activity reachable.
    tvOpenvipView.setOnClickListener(null);
    tvOpenvipView = null;
  }
}

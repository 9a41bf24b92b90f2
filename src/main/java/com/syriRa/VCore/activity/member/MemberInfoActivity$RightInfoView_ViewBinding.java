/*
 * Connects the level-five label and icon of a RightInfoView to its fields, sends clicks on both to
 * its onViewClicked handler, and undoes this in unbind. It uses the same find, cast, remember and
 * listen pattern as the left-page binding, applied to two views.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MemberInfoActivity$RightInfoView_ViewBinding implements Unbinder {
  private MemberInfoActivity.RightInfoView target;

  private View tvLevel5View;

  private View ivLevel5View;

  /**
   * Must run on the UI thread. It throws if either id is missing from the right-page layout passed
   * as source.
   */
  @UiThread
  public MemberInfoActivity$RightInfoView_ViewBinding(MemberInfoActivity.RightInfoView target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_level_5, "field 'tvLevel5' and method 'onViewClicked'");
    target.tvLevel5 = Utils.castView(view, R.id.tv_level_5, "field 'tvLevel5'", TextView.class);
    tvLevel5View = view;
    // All clicks go through the same handler, which tells the label and icon apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_level_5, "field 'ivLevel5' and method 'onViewClicked'");
    target.ivLevel5 = Utils.castView(view, R.id.iv_level_5, "field 'ivLevel5'", ImageView.class);
    ivLevel5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the target before clearing anything makes a repeated unbind throw instead of
    // dereferencing null views.
    MemberInfoActivity.RightInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLevel5 = null;
    target.ivLevel5 = null;

    // Removing the listeners stops the views from keeping the holder reachable.
    tvLevel5View.setOnClickListener(null);
    tvLevel5View = null;
    ivLevel5View.setOnClickListener(null);
    ivLevel5View = null;
  }
}

/*
 * Assigns VirtualStudioPreviewActivity's annotated fields from views found under the given root
 * and routes clicks on the back and make images to onViewClicked. Unbind reverses this and can run
 * only once.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKNoProgressPlayer;

public class VirtualStudioPreviewActivity_ViewBinding implements Unbinder {
  private VirtualStudioPreviewActivity target;

  private View backView;
  private View makeView;

  public VirtualStudioPreviewActivity_ViewBinding(final VirtualStudioPreviewActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, and
    // castView checks the type. The raw view is also kept so its listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, then passes the
    // clicked view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_make, "field 'ivMake' and method 'onViewClicked'");
    target.ivMake = Utils.castView(view, R.id.iv_make, "field 'ivMake'", ImageView.class);
    makeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", DKNoProgressPlayer.class);
  }

  @Override
  public void unbind() {
    VirtualStudioPreviewActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivMake = null;
    target.player = null;

    backView.setOnClickListener(null);
    backView = null;
    makeView.setOnClickListener(null);
    makeView = null;
  }
}

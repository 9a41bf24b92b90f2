/*
 * Connects SelectLocalMediaDlg to its layout. The constructor binds the photo and video text views
 * and the chooser layout by id and routes both text views' clicks to onViewClicked; unbind clears
 * those fields and listeners.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectLocalMediaDlg_ViewBinding implements Unbinder {
  private SelectLocalMediaDlg target;

  private View localVideoView;

  private View localPhotoView;

  /**
   * Each text view is looked up once and used both as a field, after a type-checked cast, and as
   * the click target; a missing id or wrong view type throws.
   */
  public SelectLocalMediaDlg_ViewBinding(final SelectLocalMediaDlg target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_local_video, "field 'tvLocalVideo' and method 'onViewClicked'");
    target.tvLocalVideo = Utils.castView(view, R.id.tv_local_video, "field 'tvLocalVideo'", TextView.class);
    localVideoView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_local_photo, "field 'tvLocalPhoto' and method 'onViewClicked'");
    target.tvLocalPhoto = Utils.castView(view, R.id.tv_local_photo, "field 'tvLocalPhoto'", TextView.class);
    localPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.outerLayout = Utils.findRequiredViewAsType(source, R.id.outer_layout, "field 'outerLayout'", LinearLayout.class);
  }

  /**
   * Can run only once: target is cleared at the start, so a second call throws. The fields are
   * nulled and both click listeners are detached.
   */
  @Override
  public void unbind() {
    SelectLocalMediaDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocalVideo = null;
    target.tvLocalPhoto = null;
    target.outerLayout = null;

    localVideoView.setOnClickListener(null);
    localVideoView = null;
    localPhotoView.setOnClickListener(null);
    localPhotoView = null;
  }
}

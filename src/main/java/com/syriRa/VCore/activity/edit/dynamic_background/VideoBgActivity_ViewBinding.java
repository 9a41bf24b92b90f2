/*
 * Wires VideoBgActivity's views. The constructor looks up the pager and the tab indicator and
 * routes clicks on the close view and the local-picker view to onViewClick. unbind undoes all of
 * this, once.
 */
package com.syriRa.VCore.activity.edit.dynamic_background;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TabPageIndicator;

public class VideoBgActivity_ViewBinding implements Unbinder {
  private VideoBgActivity target;

  private View closeView;

  private View localMusicView;

  public VideoBgActivity_ViewBinding(final VideoBgActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the layout lacks the id or the view has a different type; the
    // message names the field or method.
    target.mViewPagers = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPagers'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'indicator'", TabPageIndicator.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
    closeView = view;
    // Uses ButterKnife's debouncing listener, which ignores further clicks until the first one has
    // been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.localMusicTv, "method 'onViewClick'");
    localMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoBgActivity target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagers = null;
    target.indicator = null;

    closeView.setOnClickListener(null);
    closeView = null;
    localMusicView.setOnClickListener(null);
    localMusicView = null;
  }
}

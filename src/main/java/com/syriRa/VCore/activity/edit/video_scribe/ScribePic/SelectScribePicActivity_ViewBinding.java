/*
 * Binds SelectScribePicActivity's views and click targets to its layout and releases them in
 * unbind. The constructor looks up the tab layout, the pager and three clickable views, and routes
 * all three clicks to onViewClicked. The views are kept in fields so that unbind can detach their
 * listeners.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectScribePicActivity_ViewBinding implements Unbinder {
  private SelectScribePicActivity target;

  private View viewIvBack;

  private View viewTvLocalPic;

  private View viewTvPicSearch;

  @UiThread
  public SelectScribePicActivity_ViewBinding(final SelectScribePicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field or method, when the id is
    // missing from the layout.
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    // DebouncingOnClickListener drops further clicks until its re-enable post runs, so a quick
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLocalPic, "method 'onViewClicked'");
    viewTvLocalPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pic_search, "method 'onViewClicked'");
    viewTvPicSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectScribePicActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTabLayout = null;
    target.viewPager = null;

    // Removing the listeners stops later clicks from reaching an activity whose bindings have been
    // cleared.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvLocalPic.setOnClickListener(null);
    viewTvLocalPic = null;
    viewTvPicSearch.setOnClickListener(null);
    viewTvPicSearch = null;
  }
}

/*
 * Butter Knife binding for HomeFragment: the constructor looks up each required view in the root,
 * assigns it to the matching fragment field, and routes clicks on the search, feedback and retry
 * views to onViewClicked. The three clickable views are held in fields so unbind can detach their
 * listeners later. unbind nulls the fragment's view fields, removes the listeners, and throws if
 * it is called a second time.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View searchView;

  private View feedbackView;

  private View tryAgainView;

  /**
   * findRequiredView throws when an id is missing from the layout, naming the field or method in
   * its message, so the fragment layout must contain every one of these views.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.rvTabs = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'rvTabs'", RecyclerView.class);
    target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // viewStatusBar is bound as a plain View, so no type cast is checked for it.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.viewTitlebar = Utils.findRequiredViewAsType(source, R.id.view_titlebar, "field 'viewTitlebar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    searchView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClicked'");
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTabs = null;
    target.view_empty = null;
    target.mBanner = null;
    target.appbar = null;
    target.viewStatusBar = null;
    target.rvContent = null;
    target.smartRefreshLayout = null;
    target.llLoading = null;
    target.viewTitlebar = null;

    // Removing the listeners drops the references to the fragment they hold through the captured
    // target.
    searchView.setOnClickListener(null);
    searchView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
  }
}

/*
 * Holds the tab strip and pager of the animation dialog for a subclass that resolves them from its
 * layout.
 */
package com.brareto.animation_video.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;

/**
 * Animation dialog: tabs over a pager of animation lists.
 */
public abstract class CloseTabViewPagerBinding extends ViewDataBinding {
  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Keeps the passed views as fixed fields; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected CloseTabViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      XTabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}

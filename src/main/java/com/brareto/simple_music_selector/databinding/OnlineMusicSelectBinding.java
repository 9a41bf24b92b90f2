/*
 * Gives typed access to the online-music fragment layout: a tab layout above a scrollable view
 * pager. It inflates the layout through the data-binding library, and the concrete instance comes
 * from ViewDataBinding.inflateInternal.
 */
package com.brareto.simple_music_selector.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.simple_music_selector.R;
import com.brareto.ui.widget.ScrollableViewPager;

public abstract class OnlineMusicSelectBinding extends ViewDataBinding {
  public final XTabLayout tabLayout;

  public final ScrollableViewPager viewPager;

  protected OnlineMusicSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      XTabLayout tabLayout, ScrollableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Delegates with the library's default binding component, so callers need only an inflater.
   */
  public static OnlineMusicSelectBinding inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static OnlineMusicSelectBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // The layout is inflated with a null parent and attach=false. The caller must add getRoot() to
    // its container.
    return (OnlineMusicSelectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.music_selector_fragment_online_music_select, null, false, component);
  }
}

/*
 * Abstract binding base exposing an ImageView, a Material TabLayout and a ScrollableViewPager as
 * public final fields, each assigned once from views a subclass has mapped; SuccessTabPagerBinding
 * supplies them from its layout.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.brareto.ui.widget.ScrollableViewPager;

public abstract class ImageTabPagerBinding extends ViewDataBinding {
  /**
   * Each argument goes into the field of the same name with no checks.
   */
  protected ImageTabPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TabLayout tabLayout, ScrollableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ScrollableViewPager viewPager;
}

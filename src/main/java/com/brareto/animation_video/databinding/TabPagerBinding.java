/*
 * Abstract binding base exposing two ImageViews, an XTabLayout and a ScrollableViewPager as public
 * final fields, each stored once by the constructor; TabPagerDialogBinding fills them from its
 * cancel, success, tab and pager views.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.ui.widget.ScrollableViewPager;

public abstract class TabPagerBinding extends ViewDataBinding {
  /**
   * Stores the views as given; the subclass picks which image becomes first and which second.
   */
  protected TabPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstImage, ImageView secondImage, XTabLayout tabLayout,
      ScrollableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ScrollableViewPager viewPager;
}

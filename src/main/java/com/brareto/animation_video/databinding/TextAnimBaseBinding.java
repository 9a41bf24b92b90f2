/*
 * Holds the tab strip and view pager of the caption animation page and offers static factories
 * that inflate that page's layout and return its binding. The one-argument factory delegates to
 * the two-argument one with the library's default component.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.R;

/**
 * Caption animation page: tabs over a pager of animation lists.
 */
public abstract class TextAnimBaseBinding extends ViewDataBinding {
  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  protected TextAnimBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      XTabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static TextAnimBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToParent set to false, so the caller must add the returned
   * root to a hierarchy itself, and no container's layout params are applied during inflation.
   */
  @Deprecated
  @NonNull
  public static TextAnimBaseBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_anim, null, false, component);
  }
}

/*
 * Abstract binding for R.layout.anim_video_frag_text_font_style_tag, exposing a Material TabLayout
 * and a ViewPager as public final fields. The inflate helpers build the concrete binding for that
 * layout, and TagsBinding is one subclass that supplies both views.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brareto.animation_video.R;

public abstract class TextFontStyleTagBinding extends ViewDataBinding {
  /**
   * Both views are stored as given, in tabs then pager order.
   */
  protected TextFontStyleTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public static TextFontStyleTagBinding inflate(LayoutInflater inflater) {
    // Uses whatever default DataBindingComponent DataBindingUtil holds.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextFontStyleTagBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a
    // container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_font_style_tag, null, false, component);
  }
}

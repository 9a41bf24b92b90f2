/*
 * Declares the font picker's view fields, among them the included loading/retry binding, and
 * inflates anim_video_frag_font_style_tag into a binding. The one-argument inflate supplies the
 * default DataBindingComponent and defers to the two-argument form. That form calls
 * inflateInternal with no parent and no attach, so the caller places the returned root itself.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.R;

/**
 * Font picker: tabs and pages of fonts, the local fonts panel (tipText) with its list, delete text (titleText) and close icon, the guide (tipLayout) and the loading/retry view.
 */
public abstract class FontStyleTagBinding extends ViewDataBinding {
  /**
   * A binding of the included loading/retry layout, not a view.
   */
  @NonNull
  public final RetryBaseBinding emptyLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout tipText;

  @NonNull
  public final RelativeLayout tipLayout;

  @NonNull
  public final RecyclerView fontList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView localFontText;

  @NonNull
  public final ViewPager fontPager;

  @NonNull
  public final XTabLayout tabLayout;

  /**
   * titleText and localFontText are both TextViews, so swapping them at the call site would
   * compile; the other parameters have distinct types.
   */
  protected FontStyleTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RetryBaseBinding emptyLayout, ImageView iconView, LinearLayout tipText, RelativeLayout tipLayout, RecyclerView fontList, TextView titleText, TextView localFontText, ViewPager fontPager, XTabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.iconView = iconView;
    this.tipText = tipText;
    this.tipLayout = tipLayout;
    this.fontList = fontList;
    this.titleText = titleText;
    this.localFontText = localFontText;
    this.fontPager = fontPager;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static FontStyleTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FontStyleTagBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // component is passed through to inflateInternal as given; no parent is used and the root is
    // not attached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_font_style_tag, null, false, component);
  }
}

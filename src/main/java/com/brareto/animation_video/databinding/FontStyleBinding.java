/*
 * Declares the font page's view fields, including the included loading/retry binding, and inflates
 * anim_video_fragment_font_style into a concrete binding. The one-argument inflate uses the
 * default DataBindingComponent and forwards to the two-argument form. That form calls
 * inflateInternal with no parent and without attaching, so the caller gets a detached root view
 * and has to add it to a parent itself.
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

import com.brareto.animation_video.R;

/**
 * Font page: the font list, the latest-font tip, the local fonts panel with its delete text and close icon, the guide and the loading/retry view.
 */
public abstract class FontStyleBinding extends ViewDataBinding {
  /**
   * A binding of the included loading/retry layout rather than a plain view; FontStyleBindingImpl
   * registers it as a contained binding.
   */
  @NonNull
  public final RetryBaseBinding emptyLayout;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final LinearLayout localFontsLayout;

  @NonNull
  public final RelativeLayout guideLayout;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView localFontText;

  @NonNull
  public final TextView latestFontTip;

  /**
   * The subclass must pass the views in parameter order; deleteText, localFontText and
   * latestFontTip are all TextViews, so swapping them would still compile.
   */
  protected FontStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RetryBaseBinding emptyLayout, ImageView cancelIcon, LinearLayout localFontsLayout, RelativeLayout guideLayout, RecyclerView contentList, TextView deleteText, TextView localFontText, TextView latestFontTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.cancelIcon = cancelIcon;
    this.localFontsLayout = localFontsLayout;
    this.guideLayout = guideLayout;
    this.contentList = contentList;
    this.deleteText = deleteText;
    this.localFontText = localFontText;
    this.latestFontTip = latestFontTip;
  }

  @NonNull
  public static FontStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FontStyleBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // With a null parent and attach false, no parent supplies layout params at inflation time.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_fragment_font_style, null, false, component);
  }
}

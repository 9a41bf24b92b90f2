/*
 * Exposes the text background page's opacity seek bar and colour list as typed fields. It also
 * provides static factories that inflate that page's layout without a parent and return the
 * resulting binding, the short form using the library's default component.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.widget.NumberSeekBar;

/**
 * Text background colour page: the colours and an opacity seek bar.
 */
public abstract class TextBgColorBaseBinding extends ViewDataBinding {
  @NonNull
  public final NumberSeekBar alphaSeekBar;

  @NonNull
  public final RecyclerView list;

  protected TextBgColorBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberSeekBar alphaSeekBar, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphaSeekBar = alphaSeekBar;
    this.list = list;
  }

  /**
   * Supplies the default component, so callers do not need one.
   */
  @NonNull
  public static TextBgColorBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextBgColorBaseBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // No parent is given and attachToParent is false, so the returned root is detached; the caller
    // places it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_bg_color, null, false, component);
  }
}

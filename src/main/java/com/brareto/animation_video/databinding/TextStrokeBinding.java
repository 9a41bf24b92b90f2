/*
 * Gives callers the stroke page's two NumberSeekBars and its colour list as typed, non-null
 * fields. It also offers static factories that inflate the stroke layout with no parent and return
 * its binding, one of which falls back to the library's default component.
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
 * Text stroke page: the stroke colours, its width and its opacity.
 */
public abstract class TextStrokeBinding extends ViewDataBinding {
  @NonNull
  public final NumberSeekBar alphaSeekBar;

  @NonNull
  public final NumberSeekBar widthSeekBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * alphaSeekBar and widthSeekBar share a type, so passing them in swapped order would compile and
   * silently swap the two controls.
   */
  protected TextStrokeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberSeekBar alphaSeekBar, NumberSeekBar widthSeekBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphaSeekBar = alphaSeekBar;
    this.widthSeekBar = widthSeekBar;
    this.recyclerView = recyclerView;
  }

  /**
   * Passes the default component to the two-argument factory.
   */
  @NonNull
  public static TextStrokeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextStrokeBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // Inflated without a parent or attachment, so the caller must insert the returned root itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_stroke, null, false, component);
  }
}

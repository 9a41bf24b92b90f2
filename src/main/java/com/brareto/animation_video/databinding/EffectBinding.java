/*
 * Holds the single seek bar of the filter adjustment page, passed in by a subclass that resolves
 * it from its layout, and fixed after construction.
 */
package com.brareto.animation_video.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.widget.NumberSeekBar;

/**
 * Filter adjustment: one seek bar for the chosen adjustment.
 */
public abstract class EffectBinding extends ViewDataBinding {
  @NonNull
  public final NumberSeekBar seekBar;

  protected EffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberSeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
  }
}

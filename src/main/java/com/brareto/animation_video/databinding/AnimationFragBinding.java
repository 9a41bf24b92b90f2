/*
 * Declares the abstract binding type for R.layout.anim_video_frag_animation, with nine public
 * views that a subclass constructor supplies from the mapped layout. Callers read the fields
 * directly, and the inflate helpers leave the choice of concrete class to
 * ViewDataBinding.inflateInternal.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.widget.DoubleSeekBar;
import com.brareto.animation_video.widget.NumberSeekBar;

public abstract class AnimationFragBinding extends ViewDataBinding {
  /**
   * Stores each view exactly as given, so the subclass decides which mapped slot ends up in which
   * field; _localFieldCount goes to ViewDataBinding to size its observer tracking.
   */
  protected AnimationFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout firstLayout, LinearLayout secondLayout, RecyclerView recyclerView,
      DoubleSeekBar doubleSeekBar, TextView firstLabel, TextView secondLabel, TextView thirdLabel,
      TextView fourthLabel, NumberSeekBar valueSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.recyclerView = recyclerView;
    this.doubleSeekBar = doubleSeekBar;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.valueSeekBar = valueSeekBar;
  }

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DoubleSeekBar doubleSeekBar;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final NumberSeekBar valueSeekBar;

  /**
   * Uses whatever default DataBindingComponent has been set through DataBindingUtil, which may be
   * none.
   */
  @NonNull
  public static AnimationFragBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnimationFragBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and attachToParent false, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_animation, null, false, component);
  }
}

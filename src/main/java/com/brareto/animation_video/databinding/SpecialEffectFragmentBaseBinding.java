/*
 * Abstract base for the special-effect fragment layout, exposing its single RecyclerView. Both
 * inflate methods end in inflateInternal with the anim_video_frag_special_effect layout, no parent
 * and no attaching, then cast the resulting binding to this type.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

public abstract class SpecialEffectFragmentBaseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected SpecialEffectFragmentBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static SpecialEffectFragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpecialEffectFragmentBaseBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
    // Because no parent is given and attaching is off, the caller must add the returned root to a
    // container itself.
    return (SpecialEffectFragmentBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_special_effect, null, false, _bindingComponent);
  }
}

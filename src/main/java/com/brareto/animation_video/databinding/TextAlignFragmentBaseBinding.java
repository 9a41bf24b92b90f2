/*
 * Abstract base for the text-align fragment layout, exposing its single RecyclerView. inflate
 * supplies the default binding component, and inflateWithComponent builds the binding for
 * anim_video_frag_text_align with no parent and casts the result to this type.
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

public abstract class TextAlignFragmentBaseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected TextAlignFragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static TextAlignFragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextAlignFragmentBaseBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // The cast succeeds only if the binding created for this layout extends this class.
    return (TextAlignFragmentBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_align, null, false, _bindingComponent);
  }
}

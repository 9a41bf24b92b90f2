/*
 * Holds the rich word style list and inflates anim_video_frag_caption_rich_word into a binding.
 * The one-argument inflate fills in the default DataBindingComponent, and the two-argument form
 * inflates with no parent and no attach, leaving the caller to add the root.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

/**
 * A grid of rich word styles.
 */
public abstract class GridBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected GridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static GridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_caption_rich_word, null, false, component);
  }
}

/*
 * Abstract binding for R.layout.anim_video_frag_text_color, exposing a NumberSeekBar and a
 * RecyclerView as public final fields. The inflate helpers build the concrete binding for that
 * layout, and AlphaListBinding is one subclass that fills both fields.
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

public abstract class TextColorFragBinding extends ViewDataBinding {
  /**
   * Both views are stored as given, in seek bar then list order.
   */
  protected TextColorFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberSeekBar seekBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public final NumberSeekBar seekBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public static TextColorFragBinding inflate(LayoutInflater inflater) {
    // Uses whatever default DataBindingComponent DataBindingUtil holds.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextColorFragBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a
    // container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_color, null, false, component);
  }
}

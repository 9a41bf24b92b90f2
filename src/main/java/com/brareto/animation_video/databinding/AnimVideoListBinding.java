/*
 * Holds the layer order dialog's views, the layer list and the four buttons around it, passed in
 * by a subclass that resolves them from its layout.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layer order dialog: the layer list and its close, delete, down and up buttons.
 */
public abstract class AnimVideoListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView downButton;

  @NonNull
  public final ImageView upButton;

  @NonNull
  public final RecyclerView listView;

  /**
   * Stores the views in the order received; the four buttons share the ImageView type, so a caller
   * that swaps two of them still compiles.
   */
  protected AnimVideoListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, ImageView deleteButton, ImageView downButton, ImageView upButton, RecyclerView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.downButton = downButton;
    this.upButton = upButton;
    this.listView = listView;
  }
}

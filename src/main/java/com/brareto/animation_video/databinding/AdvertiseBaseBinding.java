/*
 * Holds the close button and motion grid of the role motion dialog; a subclass that binds a
 * concrete layout passes them in once and they stay fixed after construction.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Role motion dialog: a close button over a grid of motions.
 */
public abstract class AdvertiseBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final RecyclerView grid;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding as the number of observed fields;
   * AdvertiseBinding passes 0.
   */
  protected AdvertiseBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close, RecyclerView grid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.grid = grid;
  }
}

/*
 * Exposes ten views of the bar between preview and timeline as typed, non-null fields, letting
 * callers attach click handlers, drive the progress bar and give the scene list its adapter.
 * Nothing in it is bound by expression, so these fields are all a subclass must fill; it does so
 * after finding the views in the inflated layout.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Bar between the preview and the timeline: play, undo (reset), redo (clear), key frame, editor, progress, the scene list with add and delete, and the VIP badge.
 */
public abstract class LayerEditBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView resetButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView keyFrameButton;

  @NonNull
  public final ImageView editorButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView sceneList;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView vipBadge;

  /**
   * Arguments must arrive in declaration order. Eight of them are ImageViews, so swapping two
   * would still compile and silently hang one button's handler on another.
   */
  protected LayerEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView playButton, ImageView resetButton, ImageView clearButton, ImageView keyFrameButton, ImageView editorButton, ProgressBar progressBar, RecyclerView sceneList, ImageView addButton, ImageView deleteButton, ImageView vipBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playButton = playButton;
    this.resetButton = resetButton;
    this.clearButton = clearButton;
    this.keyFrameButton = keyFrameButton;
    this.editorButton = editorButton;
    this.progressBar = progressBar;
    this.sceneList = sceneList;
    this.addButton = addButton;
    this.deleteButton = deleteButton;
    this.vipBadge = vipBadge;
  }
}

/*
 * Connects six views in SelectBackgroundDlg's layout to its onViewClicked method and keeps
 * references to them so the listeners can be removed later. The constructor looks up each id with
 * Utils.findRequiredView, which throws when a view is missing from the layout, and wraps the call
 * in a ButterKnife DebouncingOnClickListener that suppresses rapid repeat clicks. unbind reverses
 * this by clearing the target and every stored listener.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectBackgroundDlg_ViewBinding implements Unbinder {
  private SelectBackgroundDlg target;

  private View aniView;

  private View transparencyView;

  private View videoView;

  private View photoSceneView;

  private View localPhotoView;

  private View closeView;

  /**
   * Every id goes through the same steps: find the view, store it in its field, then attach a
   * listener that passes the clicked view to target.onViewClicked, which tells the options apart
   * by id.
   */
  public SelectBackgroundDlg_ViewBinding(final SelectBackgroundDlg target, View source) {
    this.target = target;

    View view;
    // The message string only appears in the exception thrown when the id is not found.
    view = Utils.findRequiredView(source, R.id.tv_background_ani, "method 'onViewClicked'");
    aniView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_background_transparency, "method 'onViewClicked'");
    transparencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_background_video, "method 'onViewClicked'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo_scene, "method 'onViewClicked'");
    photoSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_local_photo, "method 'onViewClicked'");
    localPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * A second call throws because target is already null. Clearing each listener breaks the
   * view-to-dialog reference held by the anonymous listener classes.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    aniView.setOnClickListener(null);
    aniView = null;
    transparencyView.setOnClickListener(null);
    transparencyView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    photoSceneView.setOnClickListener(null);
    photoSceneView = null;
    localPhotoView.setOnClickListener(null);
    localPhotoView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

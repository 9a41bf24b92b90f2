/*
 * Connects the four clickable views of the audio-from-video screen to its onViewClicked handler
 * and detaches them again. The constructor looks up each required view by id, stores it in its own
 * field and installs a ButterKnife DebouncingOnClickListener that forwards the clicked view.
 * unbind needs those stored references to remove the listeners, and it may run only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectAudioFromVideoActivity_ViewBinding implements Unbinder {
  private SelectAudioFromVideoActivity target;

  private View startView;
  private View pauseView;
  private View closeView;
  private View rightView;

  public SelectAudioFromVideoActivity_ViewBinding(final SelectAudioFromVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the method when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.iv_music_start, "method 'onViewClicked'");
    startView = view;
    // The debouncing listener suppresses rapid repeat clicks, then calls the activity with the
    // clicked view so its switch can branch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_pause, "method 'onViewClicked'");
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onViewClicked'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw rather than touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    startView.setOnClickListener(null);
    startView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}

/*
 * Connects SelectEditDraftDialog to its layout. The constructor finds the five action TextViews in
 * the inflated view and assigns them to the dialog's fields. It routes each view's clicks to
 * onViewClicked through debouncing listeners. unbind undoes all of this, so the dialog no longer
 * holds the views, and it may run only once per binding.
 */
package com.syriRa.VCore.fragment.draft;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectEditDraftDialog_ViewBinding implements Unbinder {
  /**
   * unbind clears this, and a null value marks the binding as already released.
   */
  private SelectEditDraftDialog target;

  /**
   * Each of these views is kept only so unbind can remove its click listener.
   */
  private View renameView;

  private View deleteView;

  private View changeVideoView;

  private View outputDraftView;

  private View cancelView;

  public SelectEditDraftDialog_ViewBinding(final SelectEditDraftDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and the method when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tvRename, "field 'tvRename' and method 'onViewClicked'");
    target.tvRename = Utils.castView(view, R.id.tvRename, "field 'tvRename'", TextView.class);
    renameView = view;
    // Debouncing drops further clicks that arrive in the same short moment as an accepted one.
    // This keeps a quick double tap from starting an action such as export twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangeVideo, "field 'tvChangeVideo' and method 'onViewClicked'");
    target.tvChangeVideo = Utils.castView(view, R.id.tvChangeVideo, "field 'tvChangeVideo'", TextView.class);
    changeVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOutputDraft, "field 'tvOutputDraft' and method 'onViewClicked'");
    target.tvOutputDraft = Utils.castView(view, R.id.tvOutputDraft, "field 'tvOutputDraft'", TextView.class);
    outputDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectEditDraftDialog target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's fields are set to null first; then each listener is removed and its view
    // released.
    target.tvRename = null;
    target.tvDelete = null;
    target.tvCancel = null;
    target.tvChangeVideo = null;
    target.tvOutputDraft = null;

    renameView.setOnClickListener(null);
    renameView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    changeVideoView.setOnClickListener(null);
    changeVideoView = null;
    outputDraftView.setOnClickListener(null);
    outputDraftView = null;
  }
}

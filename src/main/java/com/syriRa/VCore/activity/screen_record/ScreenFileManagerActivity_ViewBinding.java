/*
 * Binds ScreenFileManagerActivity's annotated view fields and click handler to a view hierarchy
 * and later undoes that binding. The constructor looks up each view by ID and fails with an error
 * naming the field or method when a view is missing. It stores the views and routes clicks on four
 * views to onViewClicked through debouncing listeners. unbind may be called only once: it clears
 * the activity's fields and those listeners, then drops its own references.
 */
package com.syriRa.VCore.activity.screen_record;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ScreenFileManagerActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  private ScreenFileManagerActivity target;

  /**
   * Each clicked view is kept in a field so that unbind can remove its listener.
   */
  private View viewScreenRecordSelect;

  private View viewScreenFileDelete;

  private View viewScreenBack;

  private View viewScreenRecordTitle;

  public ScreenFileManagerActivity_ViewBinding(final ScreenFileManagerActivity target, View source) {
    this.target = target;

    View view;
    // Views with no click handler are only looked up and cast to the type of their field.
    target.rvScreenFile = Utils.findRequiredViewAsType(source, R.id.rv_screen_file, "field 'rvScreenFile'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_screen_record_select, "field 'tvScreenRecordSelect' and method 'onViewClicked'");
    target.tvScreenRecordSelect = Utils.castView(view, R.id.tv_screen_record_select, "field 'tvScreenRecordSelect'", TextView.class);
    viewScreenRecordSelect = view;
    // Clicks go to onViewClicked, which picks its action from the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvIsLoadingLayout = Utils.findRequiredViewAsType(source, R.id.tv_is_loading_layout, "field 'tvIsLoadingLayout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_screen_file_delete, "field 'tvScreenFileDelete' and method 'onViewClicked'");
    target.tvScreenFileDelete = Utils.castView(view, R.id.tv_screen_file_delete, "field 'tvScreenFileDelete'", TextView.class);
    viewScreenFileDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llScreenEmpty = Utils.findRequiredViewAsType(source, R.id.ll_screen_empty, "field 'llScreenEmpty'", LinearLayout.class);
    // The back icon and the title area have no field in the activity; only their listeners are
    // set.
    view = Utils.findRequiredView(source, R.id.iv_screen_back, "method 'onViewClicked'");
    viewScreenBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_screen_record_title, "method 'onViewClicked'");
    viewScreenRecordTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScreenFileManagerActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvScreenFile = null;
    target.tvScreenRecordSelect = null;
    target.tvIsLoadingLayout = null;
    target.tvScreenFileDelete = null;
    target.llScreenEmpty = null;

    // Removing the listeners stops further clicks from reaching the released activity.
    viewScreenRecordSelect.setOnClickListener(null);
    viewScreenRecordSelect = null;
    viewScreenFileDelete.setOnClickListener(null);
    viewScreenFileDelete = null;
    viewScreenBack.setOnClickListener(null);
    viewScreenBack = null;
    viewScreenRecordTitle.setOnClickListener(null);
    viewScreenRecordTitle = null;
  }
}

/*
 * Connects MySchoolActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's matching field, and attaches debounced click listeners that call
 * close() and onClick(View). unbind reverses this by clearing the fields and listeners, and it may
 * run only once.
 */
package com.syriRa.VCore.activity.school;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MySchoolActivity_ViewBinding implements Unbinder {
  private MySchoolActivity target;

  /**
   * Held here because the click targets are not fields on the activity, and unbind needs them to
   * remove the listeners.
   */
  private View closeView;

  private View copyClickView;

  public MySchoolActivity_ViewBinding(final MySchoolActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_time_portrait, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_time_name, "field 'name'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.tv_time_id, "field 'userId'", TextView.class);
    target.learnedCount = Utils.findRequiredViewAsType(source, R.id.tv_cumulative_learning, "field 'learnedCount'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SmartRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_time_copy_click, "method 'onClick'");
    copyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MySchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail at the check above.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.userId = null;
    target.learnedCount = null;
    target.refresh = null;
    target.list = null;

    closeView.setOnClickListener(null);
    closeView = null;
    copyClickView.setOnClickListener(null);
    copyClickView = null;
  }
}

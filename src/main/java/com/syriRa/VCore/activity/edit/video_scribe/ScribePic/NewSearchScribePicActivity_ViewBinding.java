/*
 * Binds the search activity's six view fields from the layout and sends clicks on the clear,
 * clear-history, back and search views to target.onViewClicked through DebouncingOnClickListener.
 * unbind reverses this by nulling the fields and removing the four listeners, and it may run only
 * once.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.brareto.scribe_image_selector.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewSearchScribePicActivity_ViewBinding implements Unbinder {
  private NewSearchScribePicActivity target;

  /**
   * Each click view is kept here so that unbind can remove its listener.
   */
  private View viewIvClear;

  private View viewTitlebarIvLeft;

  private View viewIvClearHistory;

  private View viewSearch;

  /**
   * Each findRequired call throws if its id is not found in source, so the layout must contain all
   * eight ids.
   */
  @UiThread
  public NewSearchScribePicActivity_ViewBinding(final NewSearchScribePicActivity target,
      View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // iv_clear is both a field and a click target, so it is found once, cast to ImageView and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'flTags'", FlowLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    // The other three click targets are not fields of the activity and are kept only in this
    // binding.
    view = Utils.findRequiredView(source, R.id.iv_clear_history, "method 'onViewClicked'");
    viewIvClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'onViewClicked'");
    viewTitlebarIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSearchScribePicActivity target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.ivClear = null;
    target.rvContent = null;
    target.swipeRefreshLayout = null;
    target.flTags = null;
    target.llHistory = null;

    // The listeners are removed so that the views no longer refer back to the activity.
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewIvClearHistory.setOnClickListener(null);
    viewIvClearHistory = null;
    viewTitlebarIvLeft.setOnClickListener(null);
    viewTitlebarIvLeft = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}

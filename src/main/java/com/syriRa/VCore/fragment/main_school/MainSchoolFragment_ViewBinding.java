/*
 * Binds the fragment's three annotated views from its inflated layout and wires the entry row's
 * click to onClick; unbind undoes each assignment.
 */
package com.syriRa.VCore.fragment.main_school;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSchoolFragment_ViewBinding implements Unbinder {
  private MainSchoolFragment target;

  private View viewMySchoolClick;

  public MainSchoolFragment_ViewBinding(final MainSchoolFragment target, View source) {
    this.target = target;

    View view;
    // This required lookup throws an exception naming the field and method if the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.ll_my_school_click, "field 'mLlMySchoolClick' and method 'onClick'");
    target.mLlMySchoolClick = Utils.castView(view, R.id.ll_my_school_click, "field 'mLlMySchoolClick'", LinearLayout.class);
    viewMySchoolClick = view;
    // The debouncing listener drops clicks that come too soon after the previous one, so rapid
    // taps do not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSchoolFragment target = this.target;
    // A second unbind throws instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMySchoolClick = null;
    target.mRvContent = null;
    target.mRefresh = null;

    // Removing the listener drops the click callback's reference back to the fragment.
    viewMySchoolClick.setOnClickListener(null);
    viewMySchoolClick = null;
  }
}

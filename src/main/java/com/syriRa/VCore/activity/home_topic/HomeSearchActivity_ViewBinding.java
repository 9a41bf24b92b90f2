/*
 * Connects HomeSearchActivity to its layout. The constructor looks up each bound view in source by
 * id and writes it into the activity's fields, failing at once if a required view is missing or
 * has another type. Five clickable views forward their clicks to onViewClicked through debouncing
 * listeners. They are kept in fields so unbind can detach those listeners. unbind clears the
 * activity's view fields and the listeners, and may run only once.
 */
package com.syriRa.VCore.activity.home_topic;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.brareto.scribe_image_selector.FlowLayout;
import com.androidkun.xtablayout.XTabLayout;

public class HomeSearchActivity_ViewBinding implements Unbinder {
  private HomeSearchActivity target;

  /**
   * These view fields are held only so unbind can remove the listeners the constructor sets.
   */
  private View tvSearchMaskView;

  private View ivBackView;

  private View searchView;

  private View joinGroupView;

  private View customerServiceView;

  public HomeSearchActivity_ViewBinding(final HomeSearchActivity target, View source) {
    this.target = target;

    View view;
    target.xtlSearchResult = Utils.findRequiredViewAsType(source, R.id.xtl_search_result, "field 'xtlSearchResult'", XTabLayout.class);
    target.vpSearchResult = Utils.findRequiredViewAsType(source, R.id.vp_search_result, "field 'vpSearchResult'", ViewPager.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.ivClearHistory = Utils.findRequiredViewAsType(source, R.id.iv_clear_history, "field 'ivClearHistory'", ImageView.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'flTags'", FlowLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.tvSearchHistoryEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_history_empty, "field 'tvSearchHistoryEmpty'", TextView.class);
    // tv_search_mask is both a field and a click source, so it is found once, cast for the field
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_search_mask, "field 'tvSearchMask' and method 'onViewClicked'");
    target.tvSearchMask = Utils.castView(view, R.id.tv_search_mask, "field 'tvSearchMask'", TextView.class);
    tvSearchMaskView = view;
    // DebouncingOnClickListener drops a click that closely follows another, so a quick double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flNewTopic = Utils.findRequiredViewAsType(source, R.id.fl_new_topic, "field 'flNewTopic'", FrameLayout.class);
    // The back, search, join-group and customer-service views have no field on the activity; only
    // their clicks are wired.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dctv_join_group, "method 'onViewClicked'");
    joinGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dctv_customer_service, "method 'onViewClicked'");
    customerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeSearchActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity callback that still runs sees these view fields as null.
    target.xtlSearchResult = null;
    target.vpSearchResult = null;
    target.etContent = null;
    target.ivClear = null;
    target.llBottomMenu = null;
    target.tvEmpty = null;
    target.ivClearHistory = null;
    target.flTags = null;
    target.llHistory = null;
    target.tvSearchHistoryEmpty = null;
    target.tvSearchMask = null;
    target.flNewTopic = null;

    tvSearchMaskView.setOnClickListener(null);
    tvSearchMaskView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    joinGroupView.setOnClickListener(null);
    joinGroupView = null;
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
  }
}

/*
 * Connects the keyword topic screen's layout to its four fields. The constructor looks up the
 * list, refresh layout, back button and title by id and assigns them, and unbind() nulls them
 * again. unbind() works only once; a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.home_topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeTopicByKeywordActivity_ViewBinding implements Unbinder {
  private HomeTopicByKeywordActivity target;

  public HomeTopicByKeywordActivity_ViewBinding(HomeTopicByKeywordActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeTopicByKeywordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.smartRefreshLayout = null;
    target.ivBack = null;
    target.tvTitle = null;
  }
}

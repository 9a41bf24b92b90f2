/*
 * Fills DecorateTagFragment's refresh layout and RecyclerView fields from its view and clears them
 * on unbind. findRequiredViewAsType throws if either id is missing or holds another view type.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DecorateTagFragment_ViewBinding implements Unbinder {
  private DecorateTagFragment target;

  public DecorateTagFragment_ViewBinding(DecorateTagFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_book_decorate, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvBookDecorate = Utils.findRequiredViewAsType(source, R.id.rv_book_decorate, "field 'rvBookDecorate'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DecorateTagFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvBookDecorate = null;
  }
}

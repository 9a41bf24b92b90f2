/*
 * A scroll listener that calls onLoadMore once each time the last item of a LinearLayoutManager
 * list becomes fully visible at a new item count.
 */
package com.syrira.dynamicpic.ai;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 加载更多监听器，仅支持LinearLayoutManager
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
  private LinearLayoutManager layoutManager;
  private int lastLoadCount;
  private int lastVisiblePosition;
  private int itemCount;

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      itemCount = layoutManager.getItemCount();
      lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
      // Example: with 20 items, reaching position 19 calls onLoadMore and records 20. Further
      // scrolling at 20 items does nothing until the count changes, for example to 40. An empty
      // list never fires, because both counts start at 0.
      if (lastLoadCount != itemCount) {
        //当显示最后一个item的时候，加载更多
        if (lastVisiblePosition == (itemCount - 1)) {
          lastLoadCount = itemCount;
          onLoadMore();
        }
      }
    } else{
      Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
    }
  }


  public abstract void onLoadMore();
}

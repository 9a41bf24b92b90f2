/*
 * Scroll listener for lists that use a LinearLayoutManager. It calls the abstract onLoadMore once
 * each time the last item becomes fully visible, and uses the item count to avoid repeat calls for
 * the same page.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的滚动监听器
 */

public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int lastVisiblePosition;
    /**
     * Item count at the last onLoadMore call. For example, with 20 items and the last visible
     * index at 19, it fires and stores 20. Further scrolls at 20 items do nothing until the count
     * changes, for example to 40.
     */
    private int previousItemCount = 0;
    private int itemCount;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            itemCount = layoutManager.getItemCount();
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // 判断滚动到底部 && previousItemCount != itemCount
            if (previousItemCount != itemCount && lastVisiblePosition == itemCount - 1) {
                // 在这个地方，我们放一个抽象方法，以方便实现分页（上拉加载的功能）
                previousItemCount = itemCount;
                onLoadMore();
            }
        } else {
            Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
        }

    }

    public abstract void onLoadMore();
}

/*
 * Scroll listener that calls onLoadMore when the last item of a LinearLayoutManager list becomes
 * fully visible, at most once for each item count.
 */
package com.brareto.backgroundselector.core.listener;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Des:列表滚动监听
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private int lastVisiblePosition;
    private int itemCount;
    /**
     * Item count at the last trigger. It is public, so a caller can reset it to allow another load
     * at the same count.
     */
    public int lastLoadedCount;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            itemCount = layoutManager.getItemCount();
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // With 20 items and position 19 fully visible, this fires and stores 20. Further
            // scrolling stays silent until the count changes, for example to 40.
            if (lastLoadedCount != itemCount && lastVisiblePosition == itemCount - 1) {
                lastLoadedCount = itemCount;
                onLoadMore();
            }
        } else {
            Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
        }
    }

    public abstract void onLoadMore();
}

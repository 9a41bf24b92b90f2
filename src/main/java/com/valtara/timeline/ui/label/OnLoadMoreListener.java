package com.valtara.timeline.ui.label;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled to its last item, once for each item count, so one
 * page is asked for at a time.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private int requestedAtCount = -1;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || (dx == 0 && dy == 0)) {
            return;
        }
        int count = manager.getItemCount();
        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= count - 1 && count != requestedAtCount) {
            requestedAtCount = count;
            onLoadMore();
        }
    }
}

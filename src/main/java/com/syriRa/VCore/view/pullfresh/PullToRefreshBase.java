/*
 * Wraps a subclass-made view in a SwipeRefreshLayout placed inside this LinearLayout. A pull-down
 * calls the listener's onPullDownToRefresh. When a subclass calls onReachedEnd, onPullUpToRefresh
 * fires once, until onRefreshComplete clears the loading flag. setMode enables the swipe gesture
 * only for BOTH or PULL_FROM_START, and the end load runs only for BOTH or PULL_FROM_END.
 */
package com.syriRa.VCore.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that refreshes when pulled down and loads more when scrolled to its end. The list view
 * (getRefreshableView) sits in a SwipeRefreshLayout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        default void onMoveToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    private final SwipeRefreshLayout swipeLayout;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * While this is null, neither a pull-down nor reaching the end calls anything.
     */
    private OnRefreshListener2<T> listener;
    private boolean loadingMore;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        // This runs before the subclass constructor body, so implementations must not rely on the
        // subclass's own fields.
        refreshableView = createRefreshableView(context, attrs);
        swipeLayout.addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The mode is not checked here. setMode turns the gesture off instead.
        swipeLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Called by subclasses when the list shows its last item.
     */
    protected void onReachedEnd() {
        // loadingMore holds back repeated end-of-list scroll callbacks until onRefreshComplete.
        if ((mode == Mode.BOTH || mode == Mode.PULL_FROM_END) && !loadingMore && listener != null) {
            // The flag is set before the call, so a listener that finishes at once and calls
            // onRefreshComplete leaves it cleared.
            loadingMore = true;
            listener.onPullUpToRefresh(this);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        swipeLayout.setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    public void onRefreshComplete() {
        // One call ends both the pull-down spinner and an end load, so it must follow either kind.
        swipeLayout.setRefreshing(false);
        loadingMore = false;
    }
}

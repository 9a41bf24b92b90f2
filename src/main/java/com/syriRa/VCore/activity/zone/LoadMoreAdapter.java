/*
 * Wraps another RecyclerView adapter and appends one footer row after its items, whose look
 * follows loadState: hidden, a progress bar, or a text. A scroll listener added in the constructor
 * checks on each scroll whether the end of the list is visible and then calls tryLoadMore.
 * tryLoadMore calls the listener only in the ready state, and only once until setLoadState clears
 * the in-progress flag. The owner must therefore call setLoadState after every load, then
 * notifyDataSetChanged so the footer is rebound with the new state.
 */
package com.syriRa.VCore.activity.zone;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syriRa.VCore.R;

public class LoadMoreAdapter extends RecyclerView.Adapter {

    /**
     * NONE hides the footer and blocks loading, READY shows the progress bar and lets tryLoadMore
     * fire, DONE shows the text and blocks loading.
     */
    public static final int LOAD_STATE_NONE = 0;
    public static final int LOAD_STATE_READY = 1;
    public static final int LOAD_STATE_DONE = 2;

    /**
     * View type reported for the footer position; onCreateViewHolder keys on it, so the wrapped
     * adapter must not use the same value for its own rows.
     */
    public static final int ITEM_TYPE_LOAD_MORE = 0x00010002;

    /**
     * Called from the scroll callback; the implementation is expected to start a load and later
     * report its outcome through setLoadState.
     */
    public interface OnLoadMoreListener {
        abstract void onLoadMore();
    }

    private final OnLoadMoreListener listener;

    private final RecyclerView.Adapter wrappedAdapter;

    /**
     * 记录当前是否已经处于加载中，收到处理完毕的消息后，会复位此标志的。
     */
    private boolean loadingInProgress = false;

    private final RecyclerView recyclerView;

    private final Drawable loadingDrawable;

    /**
     * Starts at NONE, so no load fires and the footer stays hidden until setLoadState is called.
     */
    private int loadState = LOAD_STATE_NONE;

    public LoadMoreAdapter(RecyclerView recyclerView, RecyclerView.Adapter wrappedAdapter,
                           LoadMoreAdapter.OnLoadMoreListener listener) {
        // A null drawable makes bindFooter keep the progress bar's own indeterminate drawable.
        this(recyclerView, wrappedAdapter, listener, null);
    }

    public LoadMoreAdapter(RecyclerView recyclerView, RecyclerView.Adapter wrappedAdapter,
                           LoadMoreAdapter.OnLoadMoreListener listener, Drawable loadingDrawable) {
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;
        this.listener = listener;
        this.loadingDrawable = loadingDrawable;
        addScrollListener();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    int totalItemCount = staggeredGridLayoutManager.getItemCount();
                    // Passing null lets the manager allocate one entry per span; only the first
                    // span's position is used, and -1 is kept if none comes back.
                    int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    int firstVisibleItemPosition = -1;
                    if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                        firstVisibleItemPosition = firstVisibleItemPositions[0];
                    }
                    // Example: 12 items including the footer, first span at 8 and 4 children
                    // attached give 4 + 8 = 12 >= 12, so a load is attempted.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        tryLoadMore();
                    }

                } else if (layoutManager instanceof LinearLayoutManager) {
                    // GridLayoutManager extends LinearLayoutManager, so grids take this branch
                    // too.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // getItemCount includes the footer. Example: 20 rows plus footer give 21;
                    // first visible 16 with 5 children gives 21 >= 21 and a load is tried, while
                    // first visible 10 gives 15 < 21 and nothing happens.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        tryLoadMore();
                    }
                }
            }
        });
    }

    /**
     * 如果当前无在加载中，则尝试进行加载。
     */
    private synchronized void tryLoadMore() {
        // The flag is set before the listener is called, so the many onScrolled calls that follow
        // while a page loads return here; only setLoadState clears it again.
        if (loadingInProgress) {
            return;
        }
        if (loadState != LOAD_STATE_READY) {
            return;
        }
        loadingInProgress = true;
        listener.onLoadMore();

        onLoadMoreStarted();
    }

    protected void onLoadMoreStarted() {

    }

    @Override
    public int getItemCount() {
        // The footer slot is counted even in NONE, where it is only hidden, so an empty wrapped
        // adapter still yields a count of 1.
        return wrappedAdapter.getItemCount() + 1; // footer area.
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index equal to the wrapped count, e.g. position 5 when there are
        // 5 rows at 0 to 4.
        if (position == wrappedAdapter.getItemCount()) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    /**
     * Clears the in-progress flag whatever the state, so passing READY again reopens loading; it
     * does not redraw the footer by itself.
     */
    public void setLoadState(int state) {
        this.loadingInProgress = false;
        loadState = state;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Chooses by holder class; positions go to the wrapped adapter unchanged, since all its
        // rows come before the footer.
        if (viewHolder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) viewHolder);
        } else {
            wrappedAdapter.onBindViewHolder(viewHolder, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            LayoutInflater ll = LayoutInflater.from(viewGroup.getContext());
            View v = ll.inflate(R.layout.view_rv_footer_progress, viewGroup, false);
            return new FooterViewHolder(v);
        } else {
            return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    private void bindFooter(FooterViewHolder viewHolder) {
        if (loadingDrawable != null) {
            viewHolder.progressBar.setIndeterminateDrawable(loadingDrawable);
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder
                    .itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // In grids a new lookup is set on every footer bind, replacing any existing one: the
            // footer takes all spans so it fills the row, and every other row takes one.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM_TYPE_LOAD_MORE ? gridManager.getSpanCount() : 1;
                }
            });
        }

        switch (loadState) {
            // NONE and any unknown state hide the whole footer; READY shows only the progress bar,
            // DONE only the text.
            case LOAD_STATE_NONE: {
                viewHolder.itemView.setVisibility(View.GONE);
                break;
            }
            case LOAD_STATE_READY: {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.footerText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case LOAD_STATE_DONE: {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.footerText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                break;
            }
            default: {
                viewHolder.itemView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Holds the progress bar and text from the footer layout, whose visibility bindFooter toggles.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer_progress);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer_progress);
        }
    }
}

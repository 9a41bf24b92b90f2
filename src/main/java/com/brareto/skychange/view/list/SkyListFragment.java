/*
 * Shows one sky background list as a horizontal strip, fetched one page at a time over the network
 * by list id and page number. newInstance puts the list id and the selected picBgId into the
 * arguments, onCreate reads them back, and onViewCreated builds the adapter, attaches the scroll
 * listener and loads page 1. When the last item is fully visible, the page number goes up and the
 * next page is loaded and appended to the adapter. A failed load rolls the page back and clears
 * the listener's previousCount, so the same scroll position can trigger the load again. The
 * adapter gets the item listener only when it is built, so setListener has to be called before
 * onViewCreated.
 */
package com.brareto.skychange.view.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.brareto.skychange.R;
import com.brareto.skychange.adapter.SkyBgAdapter;
import com.brareto.skychange.bean.SkyListBean;
import com.brareto.skychange.net.ApiService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SkyListFragment extends Fragment {
    /**
     * Sent as the list key in every request; stays null if the fragment was created without
     * arguments.
     */
    private String listId;
    protected AppCompatActivity activity;
    private RecyclerView recyclerView;
    private SkyBgAdapter.OnItemReadyListener listener;
    private SkyBgAdapter adapter;
    private String picBgId = "";
    /**
     * Page numbers start at 1. Load-more raises the number and a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Passed to the adapter as its first constructor argument; this class never sets it to
     * anything but false.
     */
    private boolean enabled = false;
    /**
     * Kept so onError can reset the listener's trigger count after a failed page.
     */
    private LoadMoreListener loadMoreListener;

    public SkyListFragment() {
    }

    /**
     * The values are stored as arguments rather than fields, so onCreate can read them back when
     * the framework recreates the fragment.
     */
    public static SkyListFragment newInstance(String id, String picBgId) {
        SkyListFragment fragment = new SkyListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("picBgId", picBgId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks ApiService for the current page, sending the page as a string. The adapter must exist
     * first, so this only runs from onViewCreated or later.
     */
    public void loadData() {
        Http.create(ApiService.class).getSkyList("aestore", "tkList", this.listId, String.valueOf(this.page))
                .subscribe(new Observer<ResultList<SkyListBean>>() {
                    public void onSubscribe(Disposable d) {
                    }

                    // Each page is appended, never replacing earlier ones. A response whose list
                    // is null adds nothing.
                    public void onNext(ResultList<SkyListBean> skyListBeanResultList) {
                        if (skyListBeanResultList.list != null) {
                            adapter.addData(skyListBeanResultList.list);
                        }
                    }

                    public void onError(Throwable e) {
                        Log.e("SkyListFragment", "loadData failed", e);
                        // Example: loading page 3 fails, so page goes back to 2 and previousCount
                        // to 0. The next time the last item is reached with the same item count,
                        // onLoadMore fires again and asks for page 3 once more. A failure on page
                        // 1 changes nothing.
                        if (page > 1) {
                            page--;
                            if (loadMoreListener != null) {
                                loadMoreListener.previousCount = 0;
                            }
                        }
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * Passes the id to the adapter as the selected one; this relies on onViewCreated having built
     * the adapter.
     */
    public void filter(String id) {
        adapter.setSelectedId(id);
    }

    public void setListener(SkyBgAdapter.OnItemReadyListener listener) {
        this.listener = listener;

    }

    /**
     * Missing keys fall back to empty strings; if there are no arguments at all, listId stays null
     * and picBgId stays empty.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.listId = getArguments().getString("id", "");
            this.picBgId = getArguments().getString("picBgId", "");
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the host activity, cast to AppCompatActivity, in the activity field while
        // inflating. The layout is inflated without a parent view.
        View view = LayoutInflater.from(this.activity = (AppCompatActivity) this.getActivity()).inflate(R.layout.sky_layout_recycler_only, (ViewGroup) null);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        return view;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is built each time the view is created, taking whichever listener has been
        // set by then.
        this.adapter = new SkyBgAdapter(this.enabled, this.picBgId, this.listener);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // The listener is kept in a field as well as attached to the list, so onError can reach
        // its previousCount.
        recyclerView.setOnScrollListener(loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
        // Click handling is bound before the first request, so items are clickable as soon as they
        // are added.
        this.bindItemClick();
        this.loadData();
    }

    // Calls onLoadMore once per item count, when the last item becomes fully visible.
    public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
        /**
         * The item count when onLoadMore last fired. Each count can trigger only one load until
         * this value changes or is reset.
         */
        private int previousCount;
        private int itemCount;
        private LinearLayoutManager layoutManager;
        private int lastVisiblePosition;

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                this.itemCount = this.layoutManager.getItemCount();
                this.lastVisiblePosition = this.layoutManager.findLastCompletelyVisibleItemPosition();
                // Example: with 20 items, the last fully visible position is 19, so loadMore is
                // true. previousCount becomes 20 and onLoadMore runs. Further scrolling does
                // nothing until the item count changes, for example to 40.
                boolean loadMore = this.lastVisiblePosition == this.itemCount - 1;
                if (this.previousCount != this.itemCount && loadMore) {
                    this.previousCount = this.itemCount;
                    this.onLoadMore();
                }
            } else {
                // Logged on every scroll event when another layout manager is in use, and no load
                // is triggered.
                Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
            }

        }

        public abstract void onLoadMore();
    }

    /**
     * A tap asks the adapter to download and select the item at that position.
     */
    public void bindItemClick() {
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SkyListFragment.this.adapter.downloadAndSelect(position);
            }
        });
    }
}

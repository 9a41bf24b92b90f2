/*
 * Shows one tag's pages of book decorations from the server in a three-column grid, with
 * pull-to-refresh and load-more. The tag comes from the arguments in onCreate and the views bind
 * in onCreateView. onViewCreated loads the first page and sets two listeners, each of which
 * changes pageIndex and calls getData again. The getData callback either starts a new adapter or
 * appends to the current one, depending on pageIndex.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class BookDecorateOnlineFragment extends BaseCompatFragment {
    private String tag;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    BookDecorateSelectAdapter adapter;

    public static BookDecorateOnlineFragment newInstance(String tag) {
        BookDecorateOnlineFragment fragment = new BookDecorateOnlineFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One-based page number shared by getData and both listeners; the request reads it when it is
     * made, so it must be set before each getData call.
     */
    private int pageIndex = 1;

    private void getData() {
        ApiClient.listBookDecorates(tag, pageIndex).subscribe(new ResultObserver2<ListResult<BookDecorate>>() {
            @Override
            public void onResult(ListResult<BookDecorate> result) {
                // The view may have been destroyed while the request was running.
                if (recyclerView == null) {
                    return;
                }
                List<BookDecorate> list = result.list;
                // An empty or missing page returns early, so the adapter and the items it already
                // shows stay as they were.
                if (list == null || list.size() == 0) {
                    return;
                }

                // Any page after the first appends to the adapter already set; for example, after
                // two load-more swipes pageIndex is 3 and its items go below those of pages 1 and
                // 2.
                if (adapter != null && pageIndex != 1) {
                    adapter.addData(result.list);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Page 1, or a first response with no adapter yet, builds a fresh adapter, so a
                // refresh replaces the old items instead of adding to them.
                adapter = new BookDecorateSelectAdapter();
                adapter.addData(result.list);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getString("tag");
        }
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_decorate_online, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets recyclerView back to null, which is what the check in onResult relies on
        // to drop late responses.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
        // load the next page
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                getData();
                // The indicator is ended after a 500 ms delay, not when the response arrives.
                refreshLayout.finishLoadMore(500);
            }
        });
        // reload from the first page
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                getData();
                refreshLayout.finishRefresh(500);
            }
        });
    }
}

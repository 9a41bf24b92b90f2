/*
 * Pages through the online decorations for one tag and shows them in a three-column grid backed by
 * DecorateBgAdapter. The tag comes from the "tag" argument set by newInstance. page starts at 1,
 * rises on each load-more and resets on pull-to-refresh. Page 1 builds a new adapter, and later
 * pages append to the existing one.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class DecorateTagOnlineFragment extends BaseCompatFragment {


    /**
     * Set in onCreateView and released in onDestroyView, which also nulls recyclerView.
     */
    Unbinder binding;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    DecorateBgAdapter adapter;

    /**
     * Holds the "tag" argument; it stays null when the fragment has no arguments.
     */
    private String tag9;
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;

    public static DecorateTagOnlineFragment newInstance(String tag) {
        DecorateTagOnlineFragment fragment = new DecorateTagOnlineFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    private void getData() {
        ApiClient.listTzBookDecorates(tag9,page).subscribe(new ResultObserver2<ListResult<BookDecorate>>() {
            @Override
            public void onResult(ListResult<BookDecorate> result) {
                List<BookDecorate> list = result.list;
                // Empty pages are ignored. A null recyclerView means the view was already
                // destroyed, so late responses are dropped. page keeps any increment already made.
                if (list == null || list.size() == 0 || recyclerView == null) {
                    return;
                }
                // Page 1, or no adapter yet, replaces the grid with a fresh adapter, so a refresh
                // drops the items loaded before.
                if (adapter == null || page == 1) {
                    adapter = new DecorateBgAdapter();
                    adapter.addData(result.list);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(activity,3,GridLayoutManager.VERTICAL,false));
                }else {
                    // Later pages append to the current adapter, which keeps the earlier items
                    // above them.
                    adapter.addData(result.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag9 = getArguments().getString("tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_decorate_online, container, false);
        binding = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request goes out once the views are bound, using page 1.
        getData();
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page rises before the request, so the request asks for the next page.
                page ++;
                getData();
                // The loading indicator stops after 500 ms, whether or not the response has
                // arrived.
                refreshLayout.finishLoadMore(500);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh returns to page 1, so the next response rebuilds the adapter.
                page = 1;
                getData();
                refreshLayout.finishRefresh(500);
            }
        });
    }
}

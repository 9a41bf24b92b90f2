/*
 * Shows one tag's materials in a two-column grid and loads them page by page from the network,
 * with pull-to-refresh and load-more. The tag is read from the arguments in onCreate. The views
 * and adapter are set up in onCreateView. The lazy fetch from the base class calls autoRefresh,
 * which leads to onRefresh and page 1. Load-more asks for the next page, and a failed page is
 * stepped back so it can be retried. The result sets whether more pages can load.
 */
package com.syrira.dynamicpic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.dynamicpic.R;
import com.syrira.dynamicpic.adapter.OnMaterialSelectListener;
import com.syrira.dynamicpic.adapter.PhotoMaterialAdapter;
import com.syrira.dynamicpic.entity.Material;
import com.syrira.dynamicpic.entity.MaterialTag;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.network.template.result.ResultList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class MaterialListFragment extends BaseLazyFragment {

    private MaterialTag tag;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoMaterialAdapter adapter;
    /**
     * Number of the page most recently requested; onLoadMore raises it before sending the request.
     */
    private int page = 1;
    private String title;
    /**
     * Static, so every instance shares the listener from the latest newInstance call. The adapter
     * takes whatever value is set when initData runs.
     */
    private static OnMaterialSelectListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void fetchData() {
        // Needs bindViews to have run first. Called while refreshLayout is still null, it would
        // throw.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = (MaterialTag) getArguments().getSerializable("material_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_pic_photo_list, container, false);
        bindViews(view);
        return view;
    }


    private void loadPicList(final int page) {
        // tag must have been set from the arguments, or getId throws. The page number is sent as a
        // string, such as "2".
        Http.create(DynamicPicInterface.class).getPicList(tag.getId(),""+ page)
                .subscribe(new MainListSubscriber<Material>() {
                    @Override
                    protected void onResult(List<Material> data) {
                        // An empty or null page changes nothing, so a refresh that returns no data
                        // keeps the old items.
                        if (data != null && data.size() > 0) {
                            if (page == 1) {
                                adapter.setList(data);
                            } else {
                                adapter.addData(data);
                            }
                        }
                    }

                    @Override
                    public void onNext(ResultList<Material> result) {
                        super.onNext(result);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // True while page_index < total_page. For example, page 2 of 3 gives
                            // true and 3 of 3 gives false.
                            refreshLayout.setEnableLoadMore(result.page_index < result.total_page);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // page was already incremented, so step it back and the next load-more
                        // asks for the failed page again.
                        if (page > 1 && MaterialListFragment.this.page == page) {
                            MaterialListFragment.this.page = page - 1;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                    }
                });
    }

    private void bindViews(View inflate) {
        refreshLayout = inflate.findViewById(R.id.smartRefreshLayout);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        // initData needs the views found above, so it runs last.
        initData();
    }

    /**
     * Overwrites the shared static listener, which also affects instances whose adapter has not
     * been created yet.
     */
    public static MaterialListFragment newInstance(MaterialTag tag, OnMaterialSelectListener selectListener) {
        listener = selectListener;
        MaterialListFragment fragment = new MaterialListFragment();
        Bundle args = new Bundle();
        args.putSerializable("material_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        adapter = new PhotoMaterialAdapter(true, listener);
        // Two columns, which matches the adapter's cells of half the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load more: next page
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The pre-increment sends the new value, so from page 1 this requests page 2.
                MaterialListFragment.this.loadPicList(++page);
            }

            // Refresh: back to the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                MaterialListFragment.this.loadPicList(page);
            }
        });
    }
}

/*
 * Shows the users one account follows, or its fans when the "isFans" argument is set, as a paged
 * list with pull-to-refresh and scroll-triggered loading. onCreateView binds the views, initViews
 * wires the refresh listener and a LoadMoreAdapter around FollowUserAdapter, and then page 1 is
 * requested. Each response reaches loadFollowList's observer, which edits the followUsers list
 * shared with FollowUserAdapter, sets the footer state and notifies the adapter.
 */
package com.syriRa.VCore.activity.zone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FollowUserAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.FollowListResult;
import com.syriRa.VCore.entity.FollowUser;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */

public class ZoneFollowFragment extends BaseCompatFragment {
    @Override
    public int getLayoutId() {
        return R.layout.include_refresh_list;
    }
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Kept so onDestroyView can release the bindings.
     */
    Unbinder unbinder12;

    private final List<FollowUser> followUsers = new ArrayList<>();

    private LoadMoreAdapter adapter;

    /**
     * Last page that came back with an OK status; load-more asks for the page after it.
     */
    private int pageIndex = 1;
    private String userId;
    private boolean fansOnly;

    private void initViews() {
        // The "userId" argument wins; otherwise the session user's id is used, and if both are
        // missing userId stays null and no request is ever made.
        userId = getArguments().getString("userId");
        if (userId == null && UserSession.getUserInfo() != null) {
            userId = UserSession.getUserInfo().getId();
        }

        fansOnly = getArguments().getBoolean("isFans", false);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1, whose response empties the list before refilling it.
                loadFollowList(1);
            }
        });

        adapter = new LoadMoreAdapter(rv, new FollowUserAdapter(getContext(), followUsers), new LoadMoreAdapter.
                OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFollowList(pageIndex + 1);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    private void loadFollowList(final int page) {
        if (userId == null) {
            return;
        }

        // The spinner is shown for every request, load-more pages included.
        srl.setRefreshing(true);

        RxSchedulers.applySchedulers(ApiClient.listFollowers(fansOnly, userId, page)).subscribe(new ResultObserver2<FollowListResult>() {

            @Override
            public void onResult(FollowListResult result) {
                // srl may already be null if the response arrives after onDestroyView unbound the
                // views.
                if (srl != null) {
                    srl.setRefreshing(false);
                }
                // Cleared before the status check, so a page 1 reply that is not OK leaves the
                // list empty.
                if(page == 1){
                    followUsers.clear();
                }
                // A non-OK status sets NONE, which hides the footer and stops further loads until
                // a later success.
                if ("OK".equals(result.status)) {
                    pageIndex = page;
                    onFollowListLoaded(result);
                } else {
                    // 失败
                    adapter.setLoadState(LoadMoreAdapter.LOAD_STATE_NONE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                if (srl != null) {
                    srl.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                if (srl != null) {
                    srl.setRefreshing(false);
                }
            }
        });
    }

    private void onFollowListLoaded(FollowListResult result) {
        List<FollowUser> list = result.list;
        if (!CollectionUtils.isEmpty(list)) {
            followUsers.addAll(list);
        }

        // Example: page_index 2 of total_page 3 gives READY, 3 of 3 gives DONE.
        int state = result.page_index >= result.total_page ? LoadMoreAdapter.LOAD_STATE_DONE : LoadMoreAdapter
                .LOAD_STATE_READY;
        // Fewer than 10 users in total forces NONE, hiding the footer even if more pages exist;
        // e.g. 7 users on page 1 of 3 give NONE.
        if(followUsers.size()<10){
            state = LoadMoreAdapter.LOAD_STATE_NONE;
        }
        adapter.setLoadState(state);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before initViews, which uses srl and rv.
        unbinder12 = ButterKnife.bind(this, view);
        initViews();
        loadFollowList(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder12.unbind();
    }
}

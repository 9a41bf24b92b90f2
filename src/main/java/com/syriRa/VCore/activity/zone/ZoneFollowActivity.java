/*
 * Lists either a user's followers or the users they follow, chosen by the "isFans" extra, in a
 * paged RecyclerView with pull-to-refresh and load-more. loadFollowList fetches one page: page 1
 * clears followUsers, and a successful page appends its users and records currentPage.
 * appendFollowList then sets the footer state of the LoadMoreAdapter, which wraps a
 * FollowUserAdapter given the same followUsers list. A NotifyEvent with code 256 updates one
 * user's follow flag in place.
 */
package com.syriRa.VCore.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FollowUserAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.FollowListResult;
import com.syriRa.VCore.entity.FollowUser;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZoneFollowActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LoadMoreAdapter followAdapter;
    private SwipeRefreshLayout refreshLayout;

    private String userId;
    private boolean isFans;

    private final List<FollowUser> followUsers = new ArrayList<>();
    /**
     * Last page loaded with status OK, starting at 1; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;

    private void setupViews() {
        userId = getIntent().getStringExtra("userId");
        isFans = getIntent().getBooleanExtra("isFans", false);
        initTitle(isFans ? "粉丝" : "关注", true)
                .setLeftImage(R.mipmap.icon_cancel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1, and the list is cleared when that page's
                // response arrives.
                loadFollowList(1);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        followAdapter = new LoadMoreAdapter(recyclerView, new FollowUserAdapter(this, followUsers),
                new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadFollowList(currentPage + 1);
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(followAdapter);
    }

    private void loadFollowList(int page) {
        // Without a "userId" extra nothing is requested and no spinner is shown.
        if (userId == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        RxSchedulers.applySchedulers(ApiClient.listFollowers(isFans, userId, page))
                .subscribe(new ResultObserver2<FollowListResult>() {

                    @Override
                    public void onResult(FollowListResult result) {
                        refreshLayout.setRefreshing(false);

                        // The list is cleared when the response arrives rather than at request
                        // time, so old rows stay visible until then. For page 1 it is cleared even
                        // when the status is not "OK".
                        if (page == 1) {
                            followUsers.clear();
                        }

                        // Only an "OK" response moves currentPage forward; otherwise the footer is
                        // set to state 0.
                        if ("OK".equals(result.status)) {
                            currentPage = page;
                            appendFollowList(result);
                        } else {
                            followAdapter.setLoadState(0);
                            followAdapter.notifyDataSetChanged();
                            if (!isDestroyed() && isFinishing()) {
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(Result obj) {
                        super.onFailed(obj);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Updates the first user whose id matches, then stops; if no id matches, nothing changes.
     */
    private void updateFollowState(String userId, String isFollow) {
        int followSize = followUsers.size();
        for (int i = 0; i < followSize; i++) {
            FollowUser user = followUsers.get(i);
            if (user.getId().equals(userId)) {
                user.setIs_follow(isFollow);
                followUsers.set(i, user);
                break;
            }
        }
    }

    private void appendFollowList(FollowListResult followListResult) {
        List<FollowUser> list = followListResult.list;
        if (!CollectionUtils.isEmpty(list)) {
            followUsers.addAll(list);
        }

        // Fewer than 10 users in total always gives state 0, whatever the page count. Otherwise
        // the state is 1 while more pages remain and 2 after the last: with 25 users, page 2 of 3
        // gives 1 and page 3 of 3 gives 2.
        if (followUsers.size() < 10) {
            followAdapter.setLoadState(0);
        } else if (followListResult.page_index < followListResult.total_page) {
            followAdapter.setLoadState(1);
        } else {
            followAdapter.setLoadState(2);
        }
        followAdapter.notifyDataSetChanged();
    }

    /**
     * isFans picks the list: true for followers, false for users followed.
     */
    public static void start(Context context, String userId, boolean isFans) {
        Intent starter = new Intent(context, ZoneFollowActivity.class);
        starter.putExtra("userId", userId);
        starter.putExtra("isFans", isFans);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_follow);
        setupViews();
        loadFollowList(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Code 256 carries string extras "userId" and "follow", and both must be non-empty for
        // anything to change.
        if (event.getCode() == 256) {
            String userId = event.getData().getString("userId");
            String isFollow = event.getData().getString("follow");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(isFollow)) {
                updateFollowState(userId, isFollow);
                // The whole list is refreshed because the changed row's position is not returned.
                followAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Searches users by keyword, page by page, in a pull-to-refresh list, and keeps each row's follow
 * state up to date. The public loadUsers stores the keyword and requests a page. A page-1 reply
 * clears users, and an OK reply sets currentPage and appends through appendUsers, which turns on
 * pull-up only while more pages remain. The fragment registers with the default EventBus in
 * onCreateView and unregisters in onDestroy. While it is registered, a follow event with code 256
 * updates the matching user in place and redraws the list.
 */
package com.syriRa.VCore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.ZoneFollowAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.SearchUser;
import com.syriRa.VCore.entity.SearchUserResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.pullfresh.PullToRefreshBase;
import com.syriRa.VCore.view.pullfresh.PullToRefreshListView;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserFragment extends BaseCompatFragment {
    private PullToRefreshListView listView;
    private String keyword;
    /**
     * Given to the adapter in initViews, and afterwards only cleared, appended or edited in place,
     * never replaced.
     */
    private final List<SearchUser> users = new ArrayList<>();
    private ZoneFollowAdapter adapter;

    /**
     * Set only when a reply has status OK; pull-up requests currentPage + 1, so after page 2 it
     * asks for page 3.
     */
    private int currentPage = 1;

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.searchLv);
        adapter = new ZoneFollowAdapter(activity, users);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadUsers(keyword, 1, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadUsers(keyword,currentPage + 1, true, false);
            }

            @Override
            public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Pull-up stays off until a reply reports that more pages remain.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    public static SearchUserFragment newInstance(String keyword) {

        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setTitle2(keyword);
        return fragment;
    }

    /**
     * Scans users in order and changes only the first user whose id matches, then stops; if
     * nothing matches, the list is unchanged. set(i, user) writes the same object back. The caller
     * must notify the adapter afterwards.
     */
    private void updateFollowState(String userId,String isFollow){
        for (int i = 0; i < users.size(); i++) {
            SearchUser user = users.get(i);
            if(user.id.equals(userId)){
                user.is_follow = isFollow;
                users.set(i,user);
                break;
            }
        }
    }

    private void appendUsers(SearchUserResult result) {
        // This local name shadows the field, which is why the field is written below as
        // SearchUserFragment.this.users.
        List<SearchUser> users = result.list;
        if (!CollectionUtils.isEmpty(users)) {
            SearchUserFragment.this.users.addAll(users);
        }
        // For example, page 2 of 4 sets BOTH so pull-up can load page 3, and page 4 of 4 goes back
        // to pull-down only.
        if (result.page_index < result.total_page) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses listView, so onViewCreated must have run first. The keyword is stored first for later
     * pulls. With checkParam false, an empty keyword ends the refresh and sends no request; the
     * pull callbacks pass true and skip that check.
     */
    public void loadUsers(String keyword,final int page, boolean checkParam, boolean showRefreshing){
        this.keyword = keyword;
        if (!checkParam) {
            if (TextUtils.isEmpty(keyword)) {
                listView.onRefreshComplete();
                return;
            }
        }
        if (showRefreshing) {
            listView.setRefreshing(true);
        }
        RxSchedulers.applySchedulers(ApiClient.searchUsers(keyword, page)).subscribe(new ResultObserver2<SearchUserResult>() {
            @Override
            public void onResult(SearchUserResult result) {
                listView.onRefreshComplete();

                // The list is cleared before the status is checked, so a page-1 reply that is not
                // OK leaves it empty.
                if (page == 1) {
                    users.clear();
                }
                String status = result.status;
                if ("OK".equals(status)) {
                    currentPage = page;
                    appendUsers(result);
                } else {
                    if ("NO".equals(status)) {
                        ToastUtils2.showShort("搜索无结果，请更换关键字");
                    }
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                listView.onRefreshComplete();

            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_search_list, null);
        // EventBus throws if the same subscriber registers twice, so this check keeps a second
        // onCreateView call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so follow events keep arriving until the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onNotifyEvent(NotifyEvent event){
        // Only code 256 is handled, and only when userId and follow are both non-empty.
        // ThreadMode.MAIN delivers the event on the main thread, so the adapter can be notified
        // here directly.
        int code = event.getCode();
        if (code == 256){
            String userId = event.getData().getString("userId");
            String isFollow = event.getData().getString("follow");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(isFollow)){
                updateFollowState(userId,isFollow);
                adapter.notifyDataSetChanged();
            }
        }
    }
}

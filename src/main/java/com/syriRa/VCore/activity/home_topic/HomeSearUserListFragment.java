/*
 * Shows user search results with a follow toggle on each row, and an empty-state label when there
 * are none. Results arrive through showUsers, which may be called before the view exists. userList
 * is the single backing list and is shared with FollowUserAdapter once initView creates the
 * adapter. Tapping a row's toggle calls followUser or unfollowUser depending on the current
 * is_follow value; on an "OK" status, either one flips that user's flag and refreshes the row.
 * Tapping elsewhere on a row opens that user's zone page unless the tap is throttled.
 */
package com.syriRa.VCore.activity.home_topic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.home_topic.adapter.FollowUserAdapter;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.AttentionUserInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class HomeSearUserListFragment extends BaseCompatFragment {

    @BindView(R.id.tv_empty_user)
    TextView emptyUser;
    @BindView(R.id.rv_comprehensive)
    RecyclerView rvComprehensive;

    /**
     * Final and filled in place, so the adapter built over it sees later contents without being
     * given a new list.
     */
    private final List<AttentionUserInfo> userList = new ArrayList<>();
    private FollowUserAdapter adapter;

    /**
     * The user at position is captured when the request starts and looked up again when the reply
     * arrives.
     */
    private void followUser(final int position) {
        final AttentionUserInfo target = userList.get(position);
        ApiClient.addFollow(target.getId()).
                subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        if ("OK".equals(result.status)) {
                            // A negative index means no entry in the current list equals the
                            // captured user, for example after showUsers swapped the results, so
                            // the reply then changes nothing.
                            int index = userList.indexOf(target);
                            if (index >= 0) {
                                target.setIs_follow("1");
                                // target is passed as the change payload for that single row.
                                adapter.notifyItemChanged(index, target);
                            }
                        } else {
                            // Any status other than "OK" leaves the flag unchanged and shows a
                            // failure toast.
                            ToastUtils2.showShort("关注失败");
                        }
                    }
                });
    }

    public static HomeSearUserListFragment newInstance() {
        HomeSearUserListFragment fragment = new HomeSearUserListFragment();
        return fragment;
    }

    /**
     * Mirrors followUser but sets is_follow to "0" on "OK"; the position is read only when the
     * request starts.
     */
    private void unfollowUser(final int position) {
        final AttentionUserInfo target = userList.get(position);
        ApiClient.removeFollow(target.getId()).
                subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        if ("OK".equals(result.status)) {
                            int index = userList.indexOf(target);
                            if (index >= 0) {
                                target.setIs_follow("0");
                                adapter.notifyItemChanged(index, target);
                            }
                        } else {
                            ToastUtils2.showShort("取消关注失败");
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_search_user_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Runs from onViewCreated, so results delivered earlier through showUsers are already in
        // userList and appear at once.
        adapter = new FollowUserAdapter(userList);
        rvComprehensive.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        rvComprehensive.setAdapter(adapter);
        rvComprehensive.setHasFixedSize(true);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.view_toggle: {

                        String isFollow = userList.get(position).getIs_follow();
                        // Any is_follow value other than "1", including null, counts as not
                        // followed and triggers a follow.
                        if ("1".equals(isFollow)) {
                            unfollowUser(position);
                        } else {
                            followUser(position);
                        }
                        break;
                    }
                }
            }
        });

        // Only child views registered here reach the child-click listener above.
        adapter.addChildClickViewIds(R.id.view_toggle);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A true result from checkThrottle2s skips the navigation for this tap.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                ZoneDetailActivity.start(activity, userList.get(position).getId());
            }
        });

        // The empty label is shown by default when no results have been delivered yet.
        if (userList.size() == 0) {
            rvComprehensive.setVisibility(View.GONE);
            emptyUser.setVisibility(View.VISIBLE);
        } else {
            emptyUser.setVisibility(View.GONE);
            rvComprehensive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * May run before or after the view is bound, so each view and the adapter is null-checked. A
     * null or empty result hides the list and empties userList.
     */
    public void showUsers(List<AttentionUserInfo> result) {
        if (result != null && result.size() > 0) {
            if (emptyUser != null) emptyUser.setVisibility(View.GONE);
            if (rvComprehensive != null) rvComprehensive.setVisibility(View.VISIBLE);
            // Cleared and refilled rather than reassigned, so the adapter stays bound to the same
            // list.
            userList.clear();
            userList.addAll(result);
            if (adapter != null) {
                adapter.replaceData(userList);
            }
        } else {
            if (rvComprehensive != null) rvComprehensive.setVisibility(View.GONE);
            if (emptyUser != null) emptyUser.setVisibility(View.VISIBLE);
            userList.clear();
            // Every row was removed, so a full refresh is used rather than a per-item change.
            if (adapter != null) adapter.notifyDataSetChanged();
        }

    }
}

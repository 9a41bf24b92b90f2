/*
 * Shows one HomeTag's stories in a three-column grid, with pull-to-refresh, load-more paging and a
 * button that starts making a story from the tag. newInstance puts the tag in the arguments.
 * onCreateView reads it back before initViews builds the views and adapter. fetchData either
 * reuses the cached stories or calls autoRefresh, which reaches loadStories(1) through the refresh
 * listener. loadStories picks an endpoint from the tag name, replaces or appends adapter data,
 * then copies it into stories and updates the empty view.
 */
package com.syriRa.VCore.activity.home_topic;

import android.Manifest;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.core.MakeHelper;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class HomeTagFragment extends LazyFragment {

    /**
     * Read from the arguments in onCreateView. It must be set before initViews runs, because the
     * adapter and every load read its id, name or param1.
     */
    private HomeTag homeTag;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicStoryAdapter adapter;
    private ImageView makeSameView;
    private LinearLayout emptyView;
    private Button retryButton;


    //当前页码
    private int pageIndex = 1;
    /**
     * The adapter's data after the last result, kept on the fragment. initViews and fetchData can
     * then reseed a new adapter without a network call, and updateEmptyView decides from it.
     */
    private List<Story> stories=new ArrayList<>();


    /**
     * The tag is stored under its class's simple name, which is the same key onCreateView reads
     * back, so HomeTag must be Serializable.
     */
    public static HomeTagFragment newInstance(HomeTag homeTag) {
        HomeTagFragment fragment = new HomeTagFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(HomeTag.class.getSimpleName(), homeTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View parent) {
        emptyView = parent.findViewById(R.id.view_empty);
        retryButton = parent.findViewById(R.id.tryAgainBt);

        makeSameView = parent.findViewById(R.id.iv_make_same);

        refreshLayout = parent.findViewById(R.id.smartRefreshLayout);
        recyclerView = parent.findViewById(R.id.recyclerView);

        // A new adapter is built for every inflated view. It is filled from stories at once when
        // earlier results exist.
        adapter = new TopicStoryAdapter(homeTag.id, false, "", 3);
        if(!CollectionUtils.isEmpty(stories)){
            adapter.replaceData(stories);
        }

        recyclerView.setAdapter(adapter);

        // Three columns, scrolling vertically.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 3,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

                super.onDraw(canvas, parent, state);
            }
        });


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex holds the last page that loaded with status OK. After page 2 loads,
                // load-more asks for page 3. If that fails, pageIndex stays 2 and the next
                // load-more asks for page 3 again.
                loadStories(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always asks for page 1, and loadStories then replaces the grid instead
                // of appending.
                loadStories(1);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page and shows the refresh header while it loads.
                refreshLayout.autoRefresh();
                loadStories(1);
            }
        });

        makeSameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops here when ensureLoggedIn returns false, so no permission prompt
                    // appears for a signed-out user.
                    if (!ensureLoggedIn()) {
                        return;
                    }

                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    //用户同意使用权限
                                    if (aBoolean) {
                                        // A second tap within a second does nothing.
                                        if(StoryPublishActivity.isDoubleClick()){return;}
                                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_VideoList_DoTheSame", homeTag.name);
                                        // A null or empty param1 is passed as "".
                                        new MakeHelper(getActivity()).launch(
                                            !TextUtils.isEmpty(homeTag.param1)?homeTag.param1:"");
                                    }
                                }
                            });


                }
            }

        );

    }

    /**
     * Loads one page for homeTag. Every path ends the refresh and load-more animations, so the
     * header and footer never stay spinning.
     */
    private void loadStories(final int page) {
        // When offline, the empty view is shown only if no stories are cached, and no request is
        // made.
        if (!NetworkUtils.isConnected()) {
            updateEmptyView();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        }else {
            emptyView.setVisibility(View.GONE);
        }

        Observable<StoryListResult> observable;
        // Two fixed tag names map to their own listings (listHotStories and listNewStories2). Any
        // other name is sent to listTagStories as the tag.
        if ("热门".equals(homeTag.name)) {
            observable = ApiClient.listHotStories(page);
        } else if ("最新".equals(homeTag.name)) {
            observable = ApiClient.listNewStories2(page);
        } else {
            observable = ApiClient.listTagStories(homeTag.name, page);
        }

        RxSchedulers.applySchedulers(observable)
                .subscribe(new ResultObserver2<StoryListResult>() {
                    @Override
                    public void onResult(StoryListResult tms) {
                        dismissProgressDialog();

                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Load-more gets whether page_index < total_page. For example, page 2
                            // of 3 gives true and page 3 of 3 gives false.
                            refreshLayout.setEnableLoadMore(tms.page_index < tms.total_page);
                        }

                        // Only status "OK" changes the data and pageIndex. Any other status keeps
                        // the current list, and the empty view is still refreshed below.
                        if ("OK".equals(tms.status)) {
                            pageIndex = page;
                            // Page 1 replaces the grid, and later pages are appended after the
                            // existing items.
                            if (page == 1) {
                                adapter.replaceData(tms.list);
                            } else {
                                adapter.addData(tms.list);
                            }
                        }
                        // Reads the adapter's data back whatever the status was, so stories always
                        // matches what the grid shows.
                        stories = adapter.getData();
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error leaves the data and pageIndex unchanged and only clears the
                        // loading UI.
                        super.onError(t);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        dismissProgressDialog();
                        updateEmptyView();
                    }

                    @Override
                    public void onFailed(Result tms) {
                        // Same cleanup as onError, for a response the base observer treats as
                        // failed.
                        super.onFailed(tms);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        dismissProgressDialog();
                        updateEmptyView();
                    }
                });
    }

    /**
     * The empty view is visible only when stories is null or empty.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(stories)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void fetchData() {
        // Needs the view to exist, since refreshLayout is dereferenced. With no cached stories,
        // autoRefresh triggers onRefresh, which loads page 1.
        if(!CollectionUtils.isEmpty(stories) && adapter!=null){
            adapter.replaceData(stories);
        }else {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = View.inflate(activity, R.layout.frag_new_sub_home,null);
        // Must come before initViews, which reads homeTag.id when it builds the adapter.
        homeTag =(HomeTag) getArguments().getSerializable(HomeTag.class.getSimpleName());
        initViews(parent);
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

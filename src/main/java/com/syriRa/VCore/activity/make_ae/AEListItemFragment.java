/*
 * Shows one paged list of templates, choosing a data source by its tagId argument. "recommend"
 * loads topic lists into an AeTopicAdapter in a vertical list. Any other tag loads materials into
 * an AeMaterialAdapter in a two-column grid, or a staggered grid when the type argument is 1. The
 * page field is shared by the refresh listener, the load-more listener and fetchData: refresh
 * resets it to 1, load-more increments it before fetching, and a failed request steps it back.
 * Results are appended; page 1 first clears the adapter, and reaching total_page disables
 * load-more and adds a footer. fetchData relies on onViewCreated having created the adapter it
 * fills.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.FunctionFeedBackActivity;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.make_ae.bean.AeTopicList;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class AEListItemFragment extends LazyFragment {


    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * 当前页
     */
    private int page = 1;
    /**
     * Read from the arguments in onCreate. The "recommend" check on this value picks the path in
     * both onViewCreated and fetchData, so the adapter created and the adapter filled always
     * match.
     */
    private String tagId;

    /**
     * Only one of materialAdapter and topicAdapter is created, depending on tagId. The other stays
     * null and is never touched by the path taken.
     */
    AeMaterialAdapter materialAdapter;
    private AeTopicAdapter topicAdapter;

    @BindView(R.id.view_empty)
    LinearLayout view_empty;

    /**
     * @param tagId 推荐为"recommend"
     */
    public static AEListItemFragment newInstance(String tagId) {
        // A type of -1 takes the default grid and the getAeMaterialList request. Only type 1
        // changes either choice.
        return newInstanceOfType(tagId, -1);
    }

    /**
     * Arguments go into a Bundle so they come back with the fragment if the system recreates it.
     * onCreate and onViewCreated read them from there.
     */
    public static AEListItemFragment newInstanceOfType(String tagId, int type) {
        AEListItemFragment fragment = new AEListItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Both finish calls are made because the same fetch serves pull-to-refresh and load-more. The
     * null check covers smartRefreshLayout having been cleared by unbind before the request ends.
     */
    private void endRefresh() throws Exception {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }
    /**
     * Same steps as endRefresh. The material request uses this one and the topic request uses
     * endRefresh.
     */
    private void endLoading() throws Exception {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void fetchData() {
        if ("recommend".equals(tagId)) {
            final ResultObserver<ListResult<AeTopicList>> observer = new ResultObserver<ListResult<AeTopicList>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again. For example, a load-more from page 2 to 3 that fails puts page back
                    // at 2. Page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                    view_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed(Result result) {
                    super.onFailed(result);
                    if (page > 1) {
                        page--;
                    }
                    view_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(ListResult<AeTopicList> result) {
                    super.onResult(result);
                    view_empty.setVisibility(View.GONE);
                    List<AeTopicList> list = result.list;
                    // On page 1 the adapter is cleared before the emptiness check, so a refresh
                    // that returns nothing leaves an empty list instead of stale items.
                    if (page == 1) {
                        topicAdapter.getData().clear();
                        topicAdapter.notifyDataSetChanged();
                    }
                    // For an empty page, the toast differs between the first page and later ones.
                    // Load-more is turned off and stays off until a later result with page below
                    // total_page turns it back on.
                    if (list == null || list.size() == 0) {
                        if (page == 1) {
                            ToastUtils2.showShort("暂时没有数据哦");
                        } else {
                            ToastUtils2.showShort("没有更多数据哦");
                        }
                        if (smartRefreshLayout !=null) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        }
                        return;
                    } else {
                        topicAdapter.addData(list);
                        // For example, with total_page 3, pages 1 and 2 keep load-more enabled.
                        // Page 3 disables it and attaches the footer below.
                        if (page >= result.total_page) { // 没有了
                            if (smartRefreshLayout !=null) {
                                smartRefreshLayout.setEnableLoadMore(false);
                            }
                            // Footer built in code. Tapping it opens AEListActivity with tag "29"
                            // preselected.
                            TextView footerView = new TextView(getContext());
                            footerView.setText("查看全部特效>>>");
                            footerView.setTextColor(Color.parseColor("#FFFFFF"));
                            footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            footerView.setGravity(Gravity.CENTER);
                            footerView.setPadding(0, DensityUtils.dp2px(30.0F), 0, DensityUtils.dp2px(50.0F));
                            footerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 这个tagId是写死的
                                    AEListActivity.start(getContext(), "29");
                                }
                            });
                            topicAdapter.setFooterView(footerView);
                        } else {
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.setEnableLoadMore(true);
                            }
                        }
                    }
                }
            };
            addDisposable(observer);
            // doAfterTerminate calls endRefresh after the observer's success or error handling has
            // run, stopping whichever spinner is active.
            ApiClient.getAeTopicList("", page)
                    .doAfterTerminate(() -> endRefresh())
                    .subscribe(observer);

        } else {

            final ResultObserver<ListResult<AEMaterial>> observer = new ResultObserver<ListResult<AEMaterial>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (page > 1) {
                        page--;
                    }
                    view_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed(Result result) {
                    super.onFailed(result);
                    if (page > 1) {
                        page--;
                    }
                    view_empty.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(ListResult<AEMaterial> result) {
                    super.onResult(result);
                    view_empty.setVisibility(View.GONE);
                    List<AEMaterial> list = result.list;
                    if (page == 1) {
                        materialAdapter.getData().clear();
                        materialAdapter.notifyDataSetChanged();
                    }
                    if (list == null || list.size() == 0) {
                        if (page == 1) {
                            ToastUtils2.showShort("暂时没有数据哦");
                        } else {
                            ToastUtils2.showShort("没有更多数据哦");
                        }
                        if (smartRefreshLayout !=null) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        }
                        return;
                    } else {
                        materialAdapter.addData(list);
                        if (page >= result.total_page) { // 没有了
                            if (smartRefreshLayout !=null) {
                                smartRefreshLayout.setEnableLoadMore(false);
                            }
                            // Footer inflated from a layout. Its underlined feedback text opens
                            // FunctionFeedBackActivity.
                            View footer = LinearLayout.inflate(getContext(), R.layout.layout_ae_liset_footer, null);
                            TextView tvFeedback = footer.findViewById(R.id.tv_feedback);
                            tvFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
                            tvFeedback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getContext(), FunctionFeedBackActivity.class));
                                }
                            });
                            materialAdapter.setFooterView(footer);
                        } else {
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.setEnableLoadMore(true);
                            }
                        }
                    }
                }
            };

            // Raw Observable because the two requests are chosen at runtime. Type 1 pages through
            // getAeMaterialListByPage with a null third argument; other types use
            // getAeMaterialList with an empty string. Both use the current page.
            io.reactivex.Observable req;
            if (getArguments().getInt("type") == 1) {
                req = ApiClient.getAeMaterialListByPage(page, tagId, null);
            } else {
                req = ApiClient.getAeMaterialList(tagId, "", page);
            }

            addDisposable(observer);

            // Stops the refresh or load-more spinner once the request terminates, whether it
            // succeeded or failed.
            req.doAfterTerminate(() -> endLoading()).subscribe(observer);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstanceOfType. A fragment created without them fails
        // here with a NullPointerException.
        tagId = getArguments().getString("tagId");
    }

    @OnClick(R.id.tryAgainBt)
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tryAgainBt:
                if (smartRefreshLayout != null) {
                    // autoRefresh runs the refresh listener set in onViewCreated, which resets
                    // page to 1 and fetches again.
                    smartRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ("recommend".equals(tagId)) {
            topicAdapter = new AeTopicAdapter();
            // The layout manager is chosen together with the adapter: a linear list for topics, a
            // two-column staggered grid for type 1, and a two-column grid otherwise.
            rvContent.setLayoutManager(new LinearLayoutManager(activity));
            rvContent.setAdapter(topicAdapter);
        } else {
            if (getArguments().getInt("type", -1) == 1) {
                materialAdapter = new AeMaterialAdapter(getArguments().getInt("type", -1));
                rvContent.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));//瀑布流
                rvContent.setAdapter(materialAdapter);
            } else {
                materialAdapter = new AeMaterialAdapter(getArguments().getInt("type", -1));
                rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2));
                rvContent.setAdapter(materialAdapter);
            }

        }


        // page is incremented before fetchData, which reads it both for the request and in the
        // observer's page checks.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                fetchData();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                fetchData();
            }
        });

        // When this fragment is the only one in its fragment manager, the first fetch is started
        // at once through prepareFetchData(true). Otherwise no fetch is started here.
        if (getFragmentManager().getFragments().size() == 1) {
            prepareFetchData(true);
        }
    }
}

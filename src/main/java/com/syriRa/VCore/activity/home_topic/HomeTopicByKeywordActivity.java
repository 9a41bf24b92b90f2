/*
 * Shows a paged grid of stories found for a keyword passed in the launching Intent, with
 * pull-to-refresh and load-more. onCreate reads the extras and calls initView, which wires the
 * adapter, grid and refresh listener and then starts a refresh. Each refresh or load-more calls
 * loadStories, which fetches the current page and shows it. The page counter is shared state: the
 * listeners change it before a request and the error handler steps it back. The first returned
 * item's size also switches the grid between two and three columns.
 */
package com.syriRa.VCore.activity.home_topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class HomeTopicByKeywordActivity extends BaseActivity {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private TopicStoryAdapter storyAdapter;
    /**
     * One-based page of the current request; 1 means a refresh that replaces the list.
     */
    private int page = 1;
    private String keyword;
    /**
     * Kept as a field so a response can change the column count after setup.
     */
    private GridLayoutManager layoutManager;

    /**
     * Requests page number page for keyword, so the caller must set page beforehand; the result
     * handler replaces the list on page 1 and appends on later pages.
     */
    private void loadStories() {
        ApiClient.listHomeStories(keyword, page).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // a failed later page is requested again by the next load-more
                if (page > 1) {
                    page--;
                }
            }
        }).doAfterTerminate(new Action() {
            // Runs once the request has ended, whether it succeeded or failed, so both the refresh
            // and the load-more indicators stop.
            @Override
            public void run() throws Exception {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            }
        }).subscribe(new ResultObserver<ListResult<Story>>() {

            @Override
            public void onResult(ListResult<Story> result) {
                super.onResult(result);
                List<Story> list = result.list;
                // Clearing here, inside the response, keeps the old items visible until new data
                // arrives.
                if (page == 1) {
                    storyAdapter.getData().clear();
                    storyAdapter.notifyDataSetChanged();
                }
                if (list != null && list.size() != 0) {
                    // the first item's "width*height" size decides the column count
                    if (!TextUtils.isEmpty(list.get(0).size)) {
                        String[] split = list.get(0).size.split("\\*");
                        if (split.length == 2) {
                            int width = Integer.parseInt(split[0]);
                            int height = Integer.parseInt(split[1]);
                            // Example: size "720*1280" gives 1280/720 ≈ 1.78, so three columns;
                            // "1280*720" gives 0.5625, which is below 1, so two columns.
                            if (height * 1f / width < 1) {
                                layoutManager.setSpanCount(2);
                            } else {
                                layoutManager.setSpanCount(3);
                            }
                        }
                    }
                    storyAdapter.addData(list);
                    // Load-more stays on only while pages remain: page 2 of total_page 3 enables
                    // it, and page 3 of 3 turns it off.
                    smartRefreshLayout.setEnableLoadMore(page < result.total_page);
                } else {
                    // An empty first page and an empty later page show different messages; either
                    // way, loading more stops.
                    if (page == 1) {
                        ToastUtils2.showShort("暂时没有数据哦");
                    } else {
                        ToastUtils2.showShort("没有更多数据哦");
                    }
                    smartRefreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    private void initView() {
        // The keyword doubles as the adapter's tag, click tracking is off with an empty source,
        // and items start sized for three columns.
        storyAdapter = new TopicStoryAdapter(keyword, false, "", 3);
        rvContent.setAdapter(storyAdapter);
        layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);

        rvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request so loadStories asks for the next page.
                page++;
                loadStories();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response replace the list instead of appending to it.
                page = 1;
                loadStories();
            }
        });

        // Starts the refresh animation and fires onRefresh, which loads the first page.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Launches this screen; keyword selects the stories and topicName becomes the title.
     */
    public static void start(Context context, String keyword, String topicName) {
        Intent intent = new Intent(context, HomeTopicByKeywordActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("topicName", topicName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_home_topic_list);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String topicName = getIntent().getStringExtra("topicName");
        tvTitle.setText(topicName);
        // Read before initView because the adapter is built with it.
        keyword = getIntent().getStringExtra("keyword");
        initView();
    }


}

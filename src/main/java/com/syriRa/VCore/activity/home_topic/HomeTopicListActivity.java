/*
 * Shows a paged three-column grid of stories for a tag id passed in the launching Intent, with
 * pull-to-refresh and load-more. onCreate reads the extras, binds the views and calls initView,
 * which sets up the adapter, grid and listener and then starts a refresh. Each refresh or
 * load-more adjusts the shared page counter and calls loadStories, which fetches that page,
 * replaces the list on page 1 and appends on later pages. Unlike the keyword screen, this grid's
 * column count never changes.
 */
package com.syriRa.VCore.activity.home_topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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

public class HomeTopicListActivity extends BaseActivity {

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
     * Page being requested, starting at 1; only page 1 clears the adapter before adding results.
     */
    private int page = 1;
    private String tagId;

    /**
     * Fetches page number page for tagId; the indicators are stopped after the request ends,
     * whether it succeeded or failed.
     */
    private void loadStories() {
        ApiClient.listNewStories(tagId, page).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed later page is requested again on the next load-more.
                if (page > 1) {
                    page--;
                }
            }
        }).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                // Skips the finish calls if the refresh layout field is null by the time the
                // request ends.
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
                // The old list stays on screen until the first page's response arrives, and is
                // then replaced.
                if (page == 1) {
                    storyAdapter.getData().clear();
                    storyAdapter.notifyDataSetChanged();
                }
                if (list != null && list.size() != 0) {
                    storyAdapter.addData(list);
                    // Example: with total_page 4, load-more stays enabled through page 3 and is
                    // disabled once page 4 is shown.
                    smartRefreshLayout.setEnableLoadMore(page < result.total_page);
                } else {
                    // Tells an empty first load apart from running out of pages; both cases
                    // disable further load-more.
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
        // The tag id is passed as the adapter's tag, which the adapter checks when it opens a
        // story; click tracking is off.
        storyAdapter = new TopicStoryAdapter(tagId, false, "", 3);
        rvContent.setAdapter(storyAdapter);
        // Fixed at three columns, matching the span count given to the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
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
                // Incremented before loading so the request targets the next page.
                page++;
                loadStories();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Set back to 1 so the response replaces the list rather than appending to it.
                page = 1;
                loadStories();
            }
        });

        // Fires onRefresh, so the first page loads as soon as the screen is set up.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Starts this screen with the tag id that selects its stories and the title to show.
     */
    public static void start(Context context, String tagId, String topicName) {
        Intent intent = new Intent(context, HomeTopicListActivity.class);
        intent.putExtra("tagId", tagId);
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
        // Must be read before initView, which hands tagId to the adapter and to the first request.
        tagId = getIntent().getStringExtra("tagId");
        initView();
    }


}

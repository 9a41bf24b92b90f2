/*
 * Shows one topic: a header with poster, name, description and sort tabs, above a three-column
 * grid of stories loaded page by page. initView reads the "topic_id" extra, starts the topic-info
 * and first-page requests and builds the grid with a full-width header row; initData then attaches
 * pull-to-refresh and load-more listeners. The fields page, sortType and totalPages are shared by
 * tab switches, refresh and load-more, and story responses that no longer match them are dropped.
 * Scrolling fades the toolbar from transparent to solid as the header leaves the screen, and the
 * make button opens the story maker with this topic.
 */
package com.syriRa.VCore.activity.topic;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.anima.model.ColorUtil;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.adapter.StoryVideoAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.entity.Topic;
import com.syriRa.VCore.entity.TopicInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.JsonUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener, StoryVideoAdapter.OnVideoClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoryVideoAdapter adapter;
    /**
     * Highest page requested so far, counted from 1; reset to 1 by a sort change or refresh,
     * raised by load-more and lowered again when that page fails.
     */
    private int page = 1;
    /**
     * Total page count from the last accepted response; it stays 0 until the first one arrives, so
     * load-more cannot fire before then because 1 < 0 is false.
     */
    private int totalPages;
    private String topicId;
    private RelativeLayout toolbarLayout;
    private ImageView posterImage;
    private LinearLayout headerLayout;
    private RelativeLayout noPosterLayout;
    private TextView descText;

    private Topic topic;
    /**
     * Either "hot" or "new"; sent with every story request and read again when the response comes
     * back.
     */
    private String sortType = "hot";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        initView();
        initData();
    }

    private void loadStories(final int pageNum) {
        // The sort at request time is captured so a response can be recognised as outdated after a
        // tab switch.
        final String requestSort = sortType;
        RxSchedulers.applySchedulers(ApiClient.listTopicStories(topicId, sortType, pageNum)).subscribe(new ResultObserver2<StoryListResult>() {
            @Override
            public void onResult(StoryListResult result) {
                // A reply is dropped if page was reset below it or the sort changed; e.g. page 3
                // in flight, user pulls to refresh so page becomes 1, then the page-3 reply
                // arrives and 3 > 1 discards it.
                if (pageNum > page || !requestSort.equals(sortType)) {
                    return;
                }
                List<Story> list = result.list;
                totalPages = result.total_page;
                boolean needRank = "hot".equals(sortType);

                // Page 1 replaces the whole list and ends the refresh spinner; later pages are
                // appended.
                if (pageNum == 1) {
                    refreshLayout.setRefreshing(false);
                    adapter.setStories(list, needRank);
                } else {
                    adapter.appendStories(list, needRank);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                refreshLayout.setRefreshing(false);
                // Only the latest requested page of the current sort is rolled back, so the next
                // load-more asks for the same page again; e.g. page 3 fails while page is 3, page
                // becomes 2, and reaching the end requests 3 again. Page 1 is never rolled back.
                if (pageNum > 1 && pageNum == page && requestSort.equals(sortType)) {
                    page--;
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                refreshLayout.setRefreshing(false);
                // Same rollback rule as onError.
                if (pageNum > 1 && pageNum == page && requestSort.equals(sortType)) {
                    page--;
                }
            }
        });
    }

    private void loadTopicInfo() {
        RxSchedulers.applySchedulers(ApiClient.getTopicInfo(topicId)).subscribe(new ResultObserver2<TopicInfoResult>() {
            @Override
            public void onResult(TopicInfoResult result) {
                // topic stays null until this response arrives. The make button reads it at click
                // time and does nothing while it is null.
                topic = result.info;

                titleText.setText(topic.name);
                posterNameText.setText(topic.name);

                // Without a cover image the fallback layout is shown instead of loading the
                // poster.
                if (topic.coverImage == null || TextUtils.isEmpty(topic.coverImage)) {
                    noPosterLayout.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.loadImageWithBlackPlaceholder(TopicActivity.this, topic.coverImage, posterImage);
                }

                descText.setText(topic.desc);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }
        });
    }

    private void initData() {
        setupRefresh();
        setupScrollListener();
    }

    /**
     * titleText sits in the toolbar and posterNameText in the header; both receive the topic name.
     */
    private TextView titleText, posterNameText;

    private void initView() {
        topicId = getIntent().getStringExtra("topic_id");
        // The request starts before the views below are looked up; its callback writes titleText,
        // descText and the poster views, so they must be assigned before it runs.
        loadTopicInfo();

        ImageView backImage = findViewById(R.id.iv_back);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        titleText = findViewById(R.id.tv_topic_name);

        backImage.setOnClickListener(this);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Spinner starts 100 px and settles 200 px from the top.
        refreshLayout.setProgressViewOffset(false, 100, 200);
        recyclerView = findViewById(R.id.rv_videos);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getSpanForPosition gives 0 only for the header, which then takes all 3 columns;
                // every story takes 1.
                return getSpanForPosition(position) == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // 2 px gaps between columns and rows, none on the outer edges.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 2, false));
        adapter = new StoryVideoAdapter(this);
        View topView = LayoutInflater.from(this).inflate(R.layout.layout_topic_head, null);
        posterImage = topView.findViewById(R.id.iv_topic_poster);
        noPosterLayout = topView.findViewById(R.id.rl_no_poster);
        posterNameText = topView.findViewById(R.id.tv_topic_poster_name);
        headerLayout = topView.findViewById(R.id.ll_header);
        descText = topView.findViewById(R.id.tv_topic_desc);

        LinearLayout makeLayout = topView.findViewById(R.id.ll_make);
        makeLayout.setOnClickListener(this);

        RadioGroup tagRadioGroup = topView.findViewById(R.id.rg_tags);
        // Checking the hottest tab before the listener is attached matches the default "hot" sort
        // without firing an extra load.
        tagRadioGroup.check(R.id.rb_hottest);
        tagRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_latest) {
                    sortType = "new";
                } else {
                    sortType = "hot";
                }
                // Resetting page makes replies for older pages fail the staleness check and lets
                // the new first page replace the list.
                page = 1;

                loadStories(page);
            }
        });
        adapter.setHeaderView(headerLayout);
        loadStories(page);
        adapter.setOnVideoClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public int getSpanForPosition(int pos) {
        if (pos == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // One is subtracted because adapter position 0 is the header, so the first story
            // becomes item 0 in column 0.
            int position = parent.getChildAdapterPosition(view) - 1; // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spacing 2 and 3 columns in integer maths: column 0 gets left 0, right 2;
                // column 1 left 0, right 1; column 2 left 1, right 0, so each gap between
                // neighbours adds up to 2.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                // Rows after the first get a top gap; the first row sits directly under the
                // header.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reassigned on every onScrolled, so getScrolledDistance and the load-more check use
            // the manager seen at the last scroll event.
            private LinearLayoutManager layoutManager;

            int lastVisibleItem;

            // Approximate vertical scroll distance of the list
            public int getScrolledDistance() {
                int x = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleItemView = layoutManager.findViewByPosition(x);

                // Treats every row above as tall as the first visible one; e.g. position 0 with
                // top -120 gives 120, position 2 with height 300 and top -50 gives 650.
                return x * firstVisibleItemView.getHeight() - firstVisibleItemView.getTop();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                /** 加载更多 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && page < totalPages) {
                    page++;
                    loadStories(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With a 600 px poster and 100 px toolbar the limit is 500: up to 250 the toolbar
                // and title are transparent, from 251 to 500 they blend with per = distance / 500
                // (about 0.5 to 1), and beyond 500 they are solid.
                if (getScrolledDistance() <= (posterImage.getHeight() - toolbarLayout.getHeight()) / 2) {
                    toolbarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleText.setTextColor(getResources().getColor(R.color.transparent));
                } else if (getScrolledDistance() > (posterImage.getHeight() - toolbarLayout.getHeight()) / 2 && getScrolledDistance() <= posterImage.getHeight() - toolbarLayout.getHeight()) {
                    int x = getScrolledDistance();
                    float y =posterImage.getHeight();
                    float y2 = toolbarLayout.getHeight();
                    float y3 = y - y2;
                    float per = (float) x / y3;
                    int mColor = ColorUtil.getNewColorByStartEndColor(TopicActivity.this, per, R.color.transparent, R.color.color_1f242b);
                    toolbarLayout.setBackgroundColor(mColor);
                    titleText.setTextColor(ColorUtil.getNewColorByStartEndColor(TopicActivity.this, per, R.color.transparent, R.color.colorWhite));
                } else {
                    toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_1f242b));
                    titleText.setTextColor(getResources().getColor(R.color.colorWhite));
                }

                // Stored after each scroll so the idle check compares it with the adapter's item
                // count.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadStories(page);
            }
        });
    }

    @Override
    public void onVideoClick(int position, Story story) {
        // Either style type opens the same detail screen by story id.
        if ("103".equals(story.style_type)) {
            StoryDetailActivity.startById(TopicActivity.this, story.id, false);
        } else {
            StoryDetailActivity.startById(TopicActivity.this, story.id, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_make:
                // The permission request is made only when checkLogin returns true.
                if (checkLogin()) {
                    RxPermissions rp = new RxPermissions(this);
                    rp.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).subscribe((Consumer<Boolean>) aBoolean -> {
                        // RxPermissions emits true only when every requested permission is
                        // granted; topic must also have loaded, otherwise the click does nothing.
                        // This screen is closed after the story maker is opened.
                        if (aBoolean && topic != null) {
                            MakeStoryActivity.startWithExtras(this, "topic", JsonUtils.toJson(topic));
                            finish();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}

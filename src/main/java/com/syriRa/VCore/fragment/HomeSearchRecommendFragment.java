/*
 * Shows a two-pane topic browser: a vertical list of tag categories beside a three-column grid
 * where each category appears as a full-width header followed by its topics. initData flattens the
 * server's category list into topicList, with header rows of viewType 0, topic rows of viewType 1
 * and a trailing header named end, and records in topicPositions where each category's header
 * sits. The two panes stay in sync through that mapping: tapping a tag scrolls the grid to its
 * header, and scrolling the grid highlights the tag of the first visible row. initView has to run
 * before initData so the adapters exist when the response arrives.
 */
package com.syriRa.VCore.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeTopicListActivity;
import com.syriRa.VCore.adapter.topictag.TopicTagLeftAdapter;
import com.syriRa.VCore.adapter.topictag.TopicTagRightAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewTopicTagListBean;
import com.syriRa.VCore.entity.TagTopicListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.RecyclerViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSearchRecommendFragment extends BaseCompatFragment {
    @BindView(R.id.rv_recommend_tags)
    RecyclerView rvRecommendTags;
    @BindView(R.id.rv_recommend_content)
    RecyclerView rvRecommendContent;
    private TopicTagLeftAdapter tagAdapter;
    private TopicTagRightAdapter topicAdapter;

    public static HomeSearchRecommendFragment newInstance() {
        HomeSearchRecommendFragment fragment = new HomeSearchRecommendFragment();

        return fragment;
    }

    /**
     * Categories as received, shown in the left list; an index here equals the position stored on
     * that category's header row.
     */
    private final List<NewTopicTagListBean> tagList = new ArrayList<>();
    /**
     * Flattened grid rows that both the adapter and the span lookup read by adapter position.
     */
    private final List<NewTopicTagListBean> topicList = new ArrayList<>();
    /**
     * Maps a category index to the grid index of its header row, filled from every row whose
     * position is not -1; with category A holding 2 topics and B holding 1, the rows are A, two
     * topics, B, one topic, end, so A maps to 0 and B to 3.
     */
    private final Map<Integer, Integer> topicPositions = new HashMap<>();

    /**
     * Does nothing until initData has filled topicPositions; then it selects the tag, centers it
     * in the left list and puts its header row at the top of the grid with zero offset.
     */
    private void scrollToTag(NewTopicTagListBean bean, int position) {
        if (topicPositions.size() > 0) {
            tagAdapter.setSelectedPosition(position);
            RecyclerViewUtils.scrollToCenter(rvRecommendTags, position);
            GridLayoutManager layoutManager = (GridLayoutManager) rvRecommendContent.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(topicPositions.get(position), 0);
        }
    }

    /**
     * Header rows with viewType 0 do nothing on click; a topic row logs its id as an analytics
     * event and opens HomeTopicListActivity with that topic's id and name.
     */
    private void onTopicClicked(NewTopicTagListBean bean, int position) {
        // viewType = 1 则是普通的话题模板
        if (topicList.get(position).getViewType() != 0) {
            MobclickAgent.onEvent(activity.getApplicationContext(),"Click_Search_Topic_Classification",topicList.get(position).getId());
            HomeTopicListActivity.start(activity, topicList.get(position).getId(), topicList.get(position).getName());
        }
    }

    /**
     * Requests the category list and rebuilds both panes from it; an empty or missing list returns
     * early and leaves the previous rows in place.
     */
    private void initData() {

        ApiClient.listNewTopicTags()
                .subscribe(new ResultObserver<ListResult<NewTopicTagListBean>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onResult(ListResult<NewTopicTagListBean> res) {
                        super.onResult(res);

                        List<NewTopicTagListBean> topics = res.list;
                        if (topics == null || topics.size() == 0) {
                            return;
                        }
                        // Both lists are rebuilt from scratch, while topicPositions is overwritten
                        // key by key rather than cleared.
                        tagList.clear();
                        topicList.clear();
                        tagList.addAll(res.list);

                        for (int i = 0; i < topics.size(); i++) {
                            NewTopicTagListBean bean = topics.get(i);
                            // Each category becomes a full-width header carrying its index i,
                            // followed by one viewType 1 row per topic that copies the topic's
                            // cover, title and id.
                            bean.setPosition(i);
                            bean.setViewType(0);
                            topicList.add(bean);
                            for (TagTopicListBean topic : bean.getTopic_list()) {
                                NewTopicTagListBean newBean = new NewTopicTagListBean();
                                newBean.setViewType(1);
                                newBean.setSmall_cover(topic.getSmall_cover());
                                newBean.setName(topic.getShow_title());
                                newBean.setId(topic.getId());
                                topicList.add(newBean);
                            }
                        }
                        // A final header named end closes the grid after the last category's
                        // topics.
                        NewTopicTagListBean bean = new NewTopicTagListBean();
                        bean.setName("end");
                        bean.setViewType(0);
                        topicList.add(bean);
                        tagAdapter.setItems(tagList);

                        topicAdapter.setItems(topicList);

                        for (int i = 0; i < topicList.size(); i++) {
                            if (topicList.get(i).getPosition() != -1) {
                                topicPositions.put(topicList.get(i).getPosition(), i);
                            }
                        }
                    }
                });
    }

    /**
     * Sets up both panes over the shared lists, which are still empty at this point and are filled
     * in place later by initData.
     */
    private void initView() {

        // Change animations are turned off on the tag list so moving the selection does not
        // cross-fade the rows.
        rvRecommendTags.setLayoutManager(new LinearLayoutManager(activity));
        ((SimpleItemAnimator) rvRecommendTags.getItemAnimator()).setSupportsChangeAnimations(false);
        tagAdapter = new TopicTagLeftAdapter();
        tagAdapter.setItems(tagList);
        rvRecommendTags.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener((bean, position) ->
                scrollToTag(bean, position)
        );

        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        // The span lookup reads topicList, so headers take all 3 columns and topics take 1, giving
        // three topics per grid line.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (topicList.get(position).getViewType() == 0) {
                    return 3;
                }
                return 1;
            }
        });
        rvRecommendContent.setLayoutManager(manager);

        topicAdapter = new TopicTagRightAdapter();
        topicAdapter.setItems(topicList);
        rvRecommendContent.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener((bean, position) ->

                onTopicClicked(bean, position)
        );
        // On every scroll the first visible row decides the highlight: if that row carries a
        // category position other than -1, the matching tag is centered and selected in the left
        // list.
        rvRecommendContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                GridLayoutManager manager = (GridLayoutManager) rvRecommendContent.getLayoutManager();
                int position = manager.findFirstVisibleItemPosition();
                if (topicList.get(position).getPosition() != -1) {
                    RecyclerViewUtils.scrollToCenter(rvRecommendTags, topicList.get(position).getPosition());
                    tagAdapter.setSelectedPosition(topicList.get(position).getPosition());
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_search_recommend;
    }
}

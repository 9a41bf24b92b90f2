/*
 * Lets the user pick topic tags from a paged server list and returns the choice to the activity
 * that opened this screen with start. Tags passed in through the "tags" extra are shown as
 * removable chips in fl_tags, and selectedTags mirrors those chips; each add or remove changes
 * both. Pages load one at a time through loadTopics and are appended to the adapter's list.
 * Scrolling to the bottom and stopping fetches the next page until totalPages is reached. The
 * confirm button sends selectedTags back under the same "tags" key with RESULT_OK.
 */
package com.syriRa.VCore.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.Topic;
import com.syriRa.VCore.entity.TopicListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.ClearableTextView;
import com.brareto.scribe_image_selector.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseActivity {


    @BindView(R.id.fl_tags)
    FlowLayout fl_tags;

    /**
     * The current choice, kept in step with the chips in fl_tags. The confirm button returns this
     * list.
     */
    private ArrayList<Topic> selectedTags;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_clear)
    TextView tv_clear;

    private TopicAdapter tagAdapter;
    /**
     * Holds only the most recently loaded page; totalPages comes from the same response.
     */
    private List<Topic> topics;
    /**
     * Pages are counted from 1. This is the last page requested, which is not always a page that
     * has been received.
     */
    private int currentPage = 1;
    private int totalPages;

    /**
     * A linear scan that matches on id, whereas the removal loops below match on name.
     */
    private boolean containsTopic(Topic topic) {
        for (int i = 0; i < selectedTags.size(); i++) {
            if (topic.id.equals(selectedTags.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list travels as a Serializable extra under "tags". requestCode identifies the reply in
     * the caller's onActivityResult.
     */
    public static void start(Activity activity, ArrayList<Topic> selectedTags, int requestCode) {
        Intent starter = new Intent(activity, SelectTagActivity.class);
        starter.putExtra("tags", selectedTags);
        activity.startActivityForResult(starter, requestCode);
    }

    private void initView() {
        initTitle("话题选择", true).setLeftImage(R.mipmap.ic_back).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without setResult, so the caller gets RESULT_CANCELED and no tags.
                finish();
            }
        }).setRightText("确定").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("tags", selectedTags);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTags == null) {
                    return;
                }
                // Chips and list are cleared together so they keep matching.
                fl_tags.removeAllViews();
                selectedTags.clear();
            }
        });
        loadTopics(currentPage);
        Intent intent = getIntent();
        // Reads back the list that start placed under "tags". A caller that passed null gets an
        // empty list here instead.
        selectedTags = (ArrayList<Topic>) intent.getExtras().getSerializable("tags");
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }else{
            for (int i = 0; i < selectedTags.size(); i++) {
                // The second argument cycles through 0 to 4, so the sixth chip (i = 5) gets 0, the
                // same value as the first.
                ClearableTextView tvTag = new ClearableTextView(this, i % 5);
                tvTag.setTextClearable(selectedTags.get(i).name);
                tvTag.setOnTextClearListener(new ClearableTextView.OnTextClearListener() {
                    @Override
                    public void onTextClear(ClearableTextView clearableTextView) {
                        // A chip's clear action removes the chip and every selected topic whose
                        // name equals the chip's text.
                        fl_tags.removeView(clearableTextView);
                        for (int i = 0; i < selectedTags.size(); i++) {
                            if (selectedTags.get(i).name.equals(clearableTextView.getText().toString())) {
                                selectedTags.remove(selectedTags.get(i));
                            }
                        }
                    }
                });
                fl_tags.addView(tvTag);
            }
        }
        // If topics is still null, the adapter starts with its own empty list, and each loaded
        // page is later appended to it.
        tagAdapter = new TopicAdapter(this, topics);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the adapter holds every loaded page, the topics field only the last one
                Topic topic = tagAdapter.getItem(position);
                // Tapping a topic that is already selected unselects it: its chip is removed, and
                // so are the matching entries, found by name.
                if (containsTopic(topic)) {
                    if (findTagView(topic.name) != null) {
                        fl_tags.removeView(findTagView(topic.name));
                        for (int i = 0; i < selectedTags.size(); i++) {
                            if (selectedTags.get(i).name.equals(topic.name)) {
                                selectedTags.remove(selectedTags.get(i));
                            }
                        }
                    }
                } else {
                    // The cycled value comes from the list position rather than a running index,
                    // so a given row always gets the same value; for example, position 7 passes 2.
                    ClearableTextView tvTag = new ClearableTextView(SelectTagActivity.this, position % 5);
                    tvTag.setTextClearable(topic.name);
                    tvTag.setOnTextClearListener(new ClearableTextView.OnTextClearListener() {
                        @Override
                        public void onTextClear(ClearableTextView clearableTextView) {
                            fl_tags.removeView(clearableTextView);
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).name.equals(clearableTextView.getText().toString())) {
                                    selectedTags.remove(selectedTags.get(i));
                                }
                            }
                        }
                    });
                    // A newly tapped topic replaces the whole current selection, including tags
                    // passed in at start, so right after such a tap exactly one tag is selected.
                    fl_tags.removeAllViews();
                    selectedTags.clear();
                    fl_tags.addView(tvTag);
                    selectedTags.add(topic);
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated on every scroll callback, so the state-change callback knows whether the
            // last row is on screen.
            public boolean atBottom;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with first row 10, 5 rows visible and 15 in total, 10 + 5 == 15, so
                // atBottom becomes true.
                atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Waiting for SCROLL_STATE_IDLE loads at most once per finished scroll instead of
                // on every onScroll. With currentPage 1 and totalPages 3, this requests page 2;
                // once page 3 has been requested, nothing more loads.
                if (atBottom && scrollState == SCROLL_STATE_IDLE) {
                    if (totalPages > currentPage) {
                        currentPage++;
                        loadTopics(currentPage);
                    }
                }
            }
        });
        listView.setAdapter(tagAdapter);

    }

    /**
     * Returns the first chip whose text equals name, or null. Every child of fl_tags is assumed to
     * be a ClearableTextView; any other child makes the cast throw.
     */
    public ClearableTextView findTagView(String name) {
        if (fl_tags.getChildCount() > 0) {
            for (int i = 0; i < fl_tags.getChildCount(); i++) {
                ClearableTextView clearableTextView = (ClearableTextView) fl_tags.getChildAt(i);
                if (clearableTextView.getText().toString().equals(name)) {
                    return clearableTextView;
                }
            }
        }
        return null;
    }

    /**
     * Fetches one page asynchronously. On success it appends the page to the adapter's list and
     * refreshes the list view, so rows build up across pages. The error and failure callbacks only
     * defer to ResultObserver2's defaults, so a failed page leaves the existing rows as they are
     * and currentPage is not rolled back.
     */
    public void loadTopics(int page) {
        ApiClient.listTopicList(page).subscribe(new ResultObserver2<TopicListResult>() {
            @Override
            public void onResult(TopicListResult topicListResult) {
                topics = topicListResult.list;
                // Each response overwrites the previous total_page, and this value bounds the
                // loading triggered by scrolling.
                totalPages = topicListResult.total_page;
                tagAdapter.topics.addAll(topics);
                tagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        // Binding must follow setContentView, and initView must follow binding, because initView
        // uses fl_tags, listView and tv_clear.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * An adapter over a list it owns. loadTopics appends to topics directly and then calls
     * notifyDataSetChanged.
     */
    class TopicAdapter extends BaseAdapter {
        Context context;
        List<Topic> topics;

        public TopicAdapter(Context context, List<Topic> topics) {
            this.context = context;
            this.topics = topics != null ? topics : new ArrayList<Topic>();
        }

        @Override
        public Topic getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TagViewHolder holder;
            // Inflates only when the list has no recycled row to offer. A recycled row carries its
            // TagViewHolder in its tag, which avoids calling findViewById on every call.
            if (view == null) {
                holder = new TagViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_tag_item, null);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvUserCount = (TextView) view.findViewById(R.id.tv_user_count);
                view.setTag(holder);
            } else {
                holder = (TagViewHolder) view.getTag();
            }
            holder.tvName.setText(getItem(position).name);
            holder.tvUserCount.setText(getItem(position).userCount);
            return view;
        }
    }

    /**
     * Caches the two text views of a row so they are looked up only once, when the row is
     * inflated.
     */
    static class TagViewHolder {
        TextView tvName;
        TextView tvUserCount;
    }
}

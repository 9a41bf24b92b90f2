/*
 * Lets the user choose a topic tag for a story and sends it to the server. It reads "storyId" and
 * the current "tags" from the intent extras, shows the current tags, and lists the topics from the
 * story_topics string array. Tapping a topic replaces the tags with that single topic and submits
 * at once. The title bar's confirm button submits the current value unchanged. submitTags
 * serializes the id and tags to JSON, shows a success or failure toast, and closes the screen on
 * every outcome.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.req.ReqAddVideoTag;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectVideoTagActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.tv_selected_tag)
    TextView selectedTag;

    /**
     * Both come from the launching intent; tags holds the shown value and is overwritten by a list
     * tap.
     */
    private String storyId;
    private String tags;

    private TagAdapter tagAdapter;

    /**
     * Sends the current storyId and tags as a JSON body. A reply counts as a success only if its
     * status is exactly "OK"; any other status, or a failed request, shows the failure toast.
     * Every path calls finish.
     */
    private void submitTags() {
        ReqAddVideoTag addVideoTag = new ReqAddVideoTag();
        addVideoTag.id = storyId;
        addVideoTag.tags = tags;
        String postBody = new Gson().toJson(addVideoTag);
        ApiClient.updateStoryItem(postBody)
                .subscribe(new ResultObserver<Result>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        finish();
                    }

                    @Override
                    public void onFailed(Result result) {
                        ToastUtils2.showShort("设置视频标签失败!");
                        finish();
                    }

                    @Override
                    public void onResult(Result result) {
                        if ("OK".equals(result.status)) {
                            ToastUtils2.showShort("设置视频标签成功!");
                        } else {
                            ToastUtils2.showShort("设置视频标签失败!");
                        }
                        finish();
                    }
                });

    }

    private void initView() {
        initTitle("标签选择", true).setLeftImage(R.mipmap.ic_back).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("确定")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitTags();
                    }
                });

        // getExtras() is dereferenced directly, so this screen must be started with an intent that
        // carries extras.
        storyId = getIntent().getExtras().getString("storyId");
        tags = getIntent().getExtras().getString("tags");
        selectedTag.setText(tags);

        List<String> topics = Arrays.asList(getResources().getStringArray(R.array.story_topics));
        tagAdapter = new TagAdapter(this, topics);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes the same topics list the adapter shows, so position and
                // tag match.
                String tag = topics.get(position);
                tags = tag;
                selectedTag.setText(tags);
                // Choosing a topic saves it right away; no press of the confirm button is needed.
                submitTags();
            }
        });
        listView.setAdapter(tagAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_tag);
        ButterKnife.bind(this);

        initView();
    }


    /**
     * Caches the row's text view in the row's tag, so reused rows skip findViewById.
     */
    static class TagViewHolder {
        TextView tagName;
    }

    /**
     * Adapter for a fixed list of topic strings, one text row per topic, with the row position
     * used as the item id.
     */
    class TagAdapter extends BaseAdapter {
        Context context;
        List<String> tags;

        public TagAdapter(Context context, List<String> tags) {
            this.context = context;
            // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
            this.tags = tags == null ? new ArrayList<String>() : tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public String getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            View view = convertView;
            // A new row is inflated and its holder attached only when there is no recycled view to
            // reuse; a recycled row gets its holder back from the tag.
            if (null == convertView) {
                holder = new TagViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_tag_item, null);
                holder.tagName = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }

            String tag = getItem(position);
            holder.tagName.setText(tag);

            return view;
        }
    }

}

/*
 * Shows a list of music topics and returns the one the user picks. start sends the current tag
 * under "tags". initView shows that tag, sets up the title bar and fills the list from the
 * music_topics string array. Tapping a row only updates currentTag and its label. The right title
 * button returns currentTag under "tags" with RESULT_OK, and the left button finishes without
 * setting a result.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择音乐标签
 */

public class SelectMusicTagActivity extends BaseActivity {

    /**
     * Starts as the tag passed in and changes on each row tap; confirm returns it even if no row
     * was tapped.
     */
    private String currentTag;

    @BindView(R.id.tv_selected_tag)
    TextView selectedTag;
    @BindView(R.id.listView)
    ListView listView;

    private TagAdapter tagAdapter;

    /**
     * The tag may be null; the label then shows empty text, and confirm returns null unless a row
     * is tapped.
     */
    public static void start(Activity activity, String tag, int requestCode) {
        Intent intent = new Intent(activity, SelectMusicTagActivity.class);
        intent.putExtra("tags", tag);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        initTitle("标签选择", true)
                .setLeftImage(R.mipmap.ic_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("确定")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("tags", currentTag);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        // Expects the extras that start puts on the intent.
        currentTag = getIntent().getExtras().getString("tags");
        selectedTag.setText(currentTag);

        // Declared final because the item listener reads it; a row's position indexes directly
        // into this array's order.
        final List<String> topics = Arrays.asList(getResources().getStringArray(R.array.music_topics));
        tagAdapter = new TagAdapter(SelectMusicTagActivity.this, topics);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentTag = topics.get(position);
                selectedTag.setText(currentTag);
            }
        });
        listView.setAdapter(tagAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music_tag);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Adapter over plain strings; a null list is replaced by an empty one, so getCount returns 0
     * instead of failing.
     */
    class TagAdapter extends BaseAdapter {
        Context context;
        List<String> items;

        public TagAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items == null ? new ArrayList<String>() : items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since rows have no other key.
            return position;
        }

        /**
         * Reuses a recycled row and its cached holder when one is given, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new TagViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_tag_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TagViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(getItem(position));
            return convertView;
        }
    }

    static class TagViewHolder {
        TextView nameView;
    }


}

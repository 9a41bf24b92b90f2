/*
 * Shows a draft's subtitles, one row per shot, read from the av.json file in the Story's location
 * folder, and lets the user copy any non-empty line to the clipboard. loadSubtitles parses that
 * file into an AV and hands it to SubtitleAdapter, which reads the shot list for both the row
 * count and each row's text. When the Story extra, its location or the file content is missing, no
 * adapter is set and the list stays empty.
 */
package com.syriRa.VCore.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.Story;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;

public class StorySubtitleActivity extends BaseActivity {
    private ListView listView;

    /**
     * 初始化工具条模块
     */
    private void initToolbar() {
        initTitle("字幕预览", true)
                .setLeftImage(R.mipmap.icon_cancel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Looked up here because loadSubtitles, called right after this in onCreate, sets its
        // adapter.
        listView = findViewById(R.id.listView);
    }

    /**
     * 读取字幕列表
     */
    private void loadSubtitles() {
        // The Story arrives as the Serializable extra that start puts in the intent.
        Story story = (Story) getIntent().getSerializableExtra("story");
        if (story == null || TextUtils.isEmpty(story.location)) {
            return;
        }
        AV av = null;
        String filePath = story.location + "/av.json";
        // Empty file content skips parsing and leaves av null, so no adapter is attached.
        String content = TextFileUtils.readFile2String(filePath);
        if (!TextUtils.isEmpty(content)) {
            av = JsonUtils.fromJson(content, AV.class);
        }
        if (av != null) {
            SubtitleAdapter adapter = new SubtitleAdapter(this, av);
            listView.setAdapter(adapter);
        }
    }

    public static void start(Context context, Story story) {
        Intent intent = new Intent(context, StorySubtitleActivity.class);
        intent.putExtra("story", story);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_subtitle_list);
        initToolbar();
        loadSubtitles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class SubtitleAdapter extends BaseAdapter {
        private final AV av;
        private final Activity activity;
        ClipboardManager clipboardManager;

        public SubtitleAdapter(Activity activity, AV av) {
            this.activity = activity;
            this.av = av;
            // Taken from the enclosing activity's getSystemService, once per adapter.
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }

        @Override
        public String getItem(int position) {
            // Each row's text is the shot's photoDesc, with "" passed to default2Length0 as the
            // fallback.
            String string = av.getShotImages().get(position).getPhotoDesc();
            return StringUtils2.default2Length0(string, "");
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // One row per shot image, including shots without a description.
            return av.getShotImages().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubtitleViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_story_subtitle_item, parent, false);
                holder = new SubtitleViewHolder();
                holder.indexText = convertView.findViewById(R.id.tv_index);
                holder.subtitleText = convertView.findViewById(R.id.tv_subtitle);
                holder.copyText = convertView.findViewById(R.id.tv_copy);
                convertView.setTag(holder);
            } else {
                holder = (SubtitleViewHolder) convertView.getTag();
            }
            final String subtitle = getItem(position);
            // Rows are numbered from 1, so position 0 shows "1".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.subtitleText.setText(subtitle);
            // The copy action is hidden for an empty subtitle, so a visible copy link always has
            // text behind it.
            if (TextUtils.isEmpty(subtitle)) {
                holder.copyText.setVisibility(View.GONE);
            } else {
                holder.copyText.setVisibility(View.VISIBLE);
            }
            // Reset on every bind because rows are recycled and the listener must copy the
            // subtitle of the current position.
            holder.copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", subtitle));
                    ToastUtils2.showShort("复制成功，可以放到系统记事本里");
                }
            });
            return convertView;
        }

        class SubtitleViewHolder {
            TextView indexText;
            TextView subtitleText;
            TextView copyText;
        }
    }
}

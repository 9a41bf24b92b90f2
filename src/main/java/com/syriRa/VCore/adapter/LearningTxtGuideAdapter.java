/*
 * Lists text tutorial guides as numbered titles. A tap logs the story_id, then opens a web page
 * for mode_type "1" or the story detail by story_id.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.entity.Story;
import com.umeng.analytics.MobclickAgent;

/**
 * 素材教程图文指南
 */
public class LearningTxtGuideAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {
    public LearningTxtGuideAdapter(Context context) {
        super(R.layout.item_learning_txt_guide, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Story story = getData().get(position);
                // The listener captures the constructor's context, which is not stored in a field.
                MobclickAgent.onEvent(context.getApplicationContext(), "Click_Tutorial_Tutorial_ID", story.story_id);
                if ("1".equals(story.mode_type))
                    WebViewActivity.start(context, story.url, story.image1);
                else
                    StoryDetailActivity.startById(context, story.story_id, false);
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, Story item) {
        // Numbers are 1-based, so position 0 shows "1". Concatenating with "" passes a string
        // rather than an int, which setText could read as a string resource id.
        helper.setText(R.id.tv_num, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_title, item.title);
    }
}

/*
 * Shows tutorial banners as full-width images. A tap logs the story_id, then opens either a web
 * page or the story detail.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

/**
 * 素材教程横幅
 */
public class LearningBannerAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {
    /**
     * Used for analytics, for starting screens and for loading banner images.
     */
    private final Context context;

    public LearningBannerAdapter(Context context) {
        super(R.layout.item_learning_banner, null);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Story story = getData().get(position);
                MobclickAgent.onEvent(context.getApplicationContext(), "Click_Tutorial_Tutorial_ID", story.story_id);
                // mode_type "1" opens the topic WebViewActivity with the story url and with image1
                // as its second argument. Any other value opens the story detail by story_id.
                if ("1".equals(story.mode_type))
                    WebViewActivity.start(context, story.url, story.image1);
                else
                    StoryDetailActivity.startById(context, story.story_id, false);
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, Story item) {
        ImageView iv = helper.getView(R.id.iv_banner);
        // The banner is always requested as a thumbnail at full screen width, with no GIF check.
        String jpegUrl = ImageLoader.getJpgThumbnailUrl(item.image1, ScreenUtils2.getScreenWidth());
        ImageLoader.loadImageWithBlackPlaceholder(context, jpegUrl, iv);
    }

}

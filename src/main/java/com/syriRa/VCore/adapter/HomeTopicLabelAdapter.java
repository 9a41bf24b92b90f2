/*
 * Binds home topic labels as image tiles, where a tap opens the keyword topic screen. A click logs
 * the label's title and its icon URL under the same analytics event names that HomeTagAdapter
 * uses, then passes the keyword and title on. convert loads the icon, then fills and hides the
 * name text.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeTopicByKeywordActivity;
import com.syriRa.VCore.entity.HomeTopicLabel;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页专题标签4格
 */
public class HomeTopicLabelAdapter extends BaseQuickAdapter<HomeTopicLabel, BaseViewHolder> {
    private final Activity activity;

    public HomeTopicLabelAdapter(Activity activity) {
        super(R.layout.item_home_topic_label, null);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTopicLabel topicLabel = getData().get(position);
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeTagIcon", topicLabel.getTitle());
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeTagIcon_ID", topicLabel.getIcon());
                // The keyword selects what the opened screen shows, and the title is passed
                // alongside it.
                HomeTopicByKeywordActivity.start(getContext(), topicLabel.getKeyword(),topicLabel.getTitle());

            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopicLabel item) {

        ImageView ivTag = helper.getView(R.id.iv_banner);

        String imgUrl = item.getIcon();
        // GIF icons load unchanged, while other icons are fetched as a thumbnail sized to the
        // screen width.
        if (BitmapUtils.isGifFile(imgUrl)) {
            ImageLoader.loadImageWithGrayPlaceholderOption(activity, imgUrl, ivTag, true);
        } else {
            String pngUrl = ImageLoader.getJpgThumbnailUrl(imgUrl, ScreenUtils2.getScreenWidth());
            ImageLoader.loadImageWithBlackPlaceholder(activity, pngUrl, ivTag);
        }

        // The title is set and then hidden with setGone(true), so no name shows under the tile.
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setGone(R.id.tv_name, true);
    }

}

/*
 * Shows stories as staggered image tiles, with each tile's height set from the story's video_size.
 * Tapping a tile logs an analytics event with the story id. Then it opens a web page when
 * mode_type is "1", or the story detail screen otherwise. The adapter is built without data, so
 * lists are supplied later through the base adapter.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.entity.Story;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

/**
 * 教程瀑布流适配器
 */

public class StoryStaggeredAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {
    private final Context context;

    public StoryStaggeredAdapter(Context context) {
        super(R.layout.item_story_staggered_res, null);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped story is read by position from the adapter's current data list.
                Story story=getData().get(position);
                MobclickAgent.onEvent(context.getApplicationContext(), "Click_Tutorial_Tutorial_ID", story.story_id);
                // Only the exact string "1" takes the web route, passing the story's url and first
                // image. Any other value, including null, opens the detail screen by id.
                if ("1".equals(story.mode_type)) {
                    //跳转H5
                    WebViewActivity.start(context, story.url,story.image1);

                } else {
                    StoryDetailActivity.startById(context, story.story_id,false);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Story item) {
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // video_size is "first|second", read as height|width. The row height is screenWidth/3 ×
        // width/height; "300|600" on a 1080 screen gives 360 × 2 = 720. Other formats let the
        // row wrap its content.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!TextUtils.isEmpty(item.video_size)) {
            String[] split = item.video_size.split("\\|");
            if (split.length == 2) {
                int height = Integer.parseInt(split[0]);
                int width = Integer.parseInt(split[1]);
                float scale = width * 1.f / height;
                layoutParams.height = (int) (ScreenUtils2.getScreenWidth() / 3 * scale);
            }
        }
        // Each tile loads image1 into the same image view, with a thumbnail request at 0.1 size
        // multiplier.
        ImageView imageView = helper.getView(R.id.iv_image);
        RequestBuilder<Drawable> thumbnail = Glide.with(context)
                .load(item.image1);
        thumbnail.thumbnail(0.1f);
        thumbnail.into(imageView);
    }
}

/*
 * Binds Story items into grid cells and opens each one on click. Stories with mode_type "1" open
 * as a web page; others open the story detail screen, with an optional analytics event. convert
 * sizes each card from the screen width, the span count and an aspect ratio. The span count and
 * ratio are reset from the size of the item at adapter position 0 and kept in fields for later
 * cells. convert then loads the cover image and the title.
 */
package com.syriRa.VCore.activity.home_topic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.web.WebViewActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

public class TopicStoryAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {
    private int spanCount = 3;
    /**
     * Height over width of a cell, 9/16 = 0.5625 until position 0 supplies a real size.
     */
    private float aspectRatio = 9 / 16f;

    /**
     * tag is compared with "89" to set the detail screen's last flag. trackClick and source
     * control the click event, whose label is source, an underscore and the story id.
     */
    public TopicStoryAdapter(String tag,boolean trackClick,String source, int spanCount) {
        super(R.layout.item_recycler_home_material, null);
        this.spanCount = spanCount;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Story story = getData().get(position);
                if ("1".equals(story.mode_type)) {
                    WebViewActivity.start(getContext(), story.url, story.title);
                } else {
                    if (trackClick) {
                        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_NewHome_Content_Label_Video", source+"_"+story.id);
                    }
                    StoryDetailActivity.start(getContext(), story, false, "89".equals(tag));
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Story item) {
        ImageView imageView = helper.getView(R.id.imageView);
        CardView layoutContent = helper.getView(R.id.layout_content);
        // the first item's "width*height" size decides the column count and aspect ratio
        if (!TextUtils.isEmpty(item.size)&& helper.getAdapterPosition() == 0) {
            String[] split = item.size.split("\\*");
            if(split.length==2){
                int width = Integer.parseInt(split[0]);
                int height = Integer.parseInt(split[1]);
                aspectRatio = (height*1f / width);
                if(aspectRatio < 1){
                    spanCount = 2;
                }else{
                    spanCount = 3;
                }
            }
        }
        // Example: on a 1080 px screen with 3 columns, 36 dp at 3x density is 108 px, giving 972
        // px; each card is then 324 px wide and 324 × 0.5625 ≈ 182 px tall.
        int itemWidth = ScreenUtils2.getScreenWidth() - DensityUtils.dp2px(spanCount * 12);
        // The cast requires the card's parent to be a LinearLayout.
        ViewGroup.LayoutParams layoutParams = layoutContent.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).width = (int) ((1f * itemWidth) / spanCount);
        ((LinearLayout.LayoutParams) layoutParams).height = (int) ((1f * itemWidth) / spanCount * aspectRatio);
        layoutContent.setLayoutParams(layoutParams);
        // Cover choice: fullCoverImage takes precedence over full_cover_image, which takes
        // precedence over image1.
        String previewUrl = item.image1;
        if (!TextUtils.isEmpty(item.full_cover_image)) {
            previewUrl = item.full_cover_image;
        }
        if (!TextUtils.isEmpty(item.fullCoverImage)) {
            previewUrl = item.fullCoverImage;
        }
        // GIFs load from their own URL; other images go through a JPG thumbnail URL sized to one
        // column of the screen width.
        if (BitmapUtils.isGifFile(previewUrl)) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), previewUrl, imageView);
        } else {
            String compressUrl = ImageLoader.getJpgThumbnailUrl(previewUrl, ScreenUtils2.getScreenWidth() / spanCount);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), compressUrl, imageView);
        }
        helper.setText(R.id.tv_title, item.title);
        helper.setGone(R.id.tv_title,TextUtils.isEmpty(item.title));
        View tvTitle = helper.getView(R.id.tv_title);
        // The title width matches the card width so the title wraps within the cell.
        tvTitle.getLayoutParams().width = (int) (1f * itemWidth/spanCount);
    }
}

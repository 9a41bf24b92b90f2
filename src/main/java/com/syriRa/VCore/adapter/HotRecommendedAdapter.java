/*
 * Shows hot recommended stories as portrait 9:16 cards and sends each tap to the screen that its
 * kind needs. Clicks are checked in order: mode_type "1" opens a web page with url and title, a
 * non-empty ad_android opens the app store, an AE-type story opens the AE detail by id, and any
 * other story opens the story detail. The last two cases log the story id first. convert sizes
 * each card from the screen width and loads its cover.
 */
package com.syriRa.VCore.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.web.WebViewActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 热门推荐 4格
 */
public class HotRecommendedAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {

    /**
     * Holds 4dp in pixels, set once in the constructor and applied as padding on every side of
     * each item.
     */
    int itemPadding;//item间距

    public HotRecommendedAdapter(List<Story> data) {
        super(R.layout.item_recycler_home_hot_recommended, data);
        itemPadding = DensityUtils.dp2px(4);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Story story = getData().get(position);
                if ("1".equals(story.mode_type))
                    WebViewActivity.start(getContext(), story.url, story.title);
                else {
                    if (!TextUtils.isEmpty(story.ad_android)) {
                        JumpUtils.openAppStore(getContext(),story.ad_android);
                    } else {

                        //跳转AE界面
                        if(story.isAEType()) {
                            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_NewHome_Popular_Content", story.id);
                            AEDetailActivity.startWithIds(getContext(),story.id,false);
                        } else {
                            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_NewHome_Popular_Content", story.id);
                            StoryDetailActivity.start(getContext(), story, false, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Story item) {

        LinearLayout ll =(LinearLayout) helper.getView(R.id.layout_item);
        ll.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);




        // The content view is a CardView, held through its FrameLayout superclass.
        FrameLayout fl = (CardView) helper.getView(R.id.layout_content);

        android.view.ViewGroup.LayoutParams params = fl.getLayoutParams();
        // The width is half the screen width less 18dp, split in two. At 1080px wide and 3px per
        // dp, (540 - 54) / 2 = 243px wide, and 243 * 16 / 9 = 432px high.
        params.width = (ScreenUtils2.getScreenWidth() / 2 - DensityUtils.dp2px(9 * 2)) / 2;
        params.height = (int) (params.width* 16 / 9.0f);
        fl.setLayoutParams(params);

        ImageView iv = helper.getView(R.id.imageView);
        String image = item.image1;
        // full_cover_image replaces image1 when it is non-empty.
        if(!TextUtils.isEmpty(item.full_cover_image))
            image = item.full_cover_image;
        if (BitmapUtils.isGifFile(image)) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), image, iv);
        } else {
            // The thumbnail is requested at half the screen width.
            String jpegUrl = ImageLoader.getJpgThumbnailUrl(image, ScreenUtils2.getScreenWidth() / 2);

            ImageLoader.loadImageWithBlackPlaceholder(getContext(), jpegUrl, iv);

        }

        // The AE badge shows only for AE-type stories.
        helper.setGone(R.id.iv_is_ae_material,!item.isAEType());

    }
}

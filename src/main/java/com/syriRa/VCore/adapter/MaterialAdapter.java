/*
 * Shows stories in a horizontal strip of cover cards, as used inside the home topic rows. Each
 * bind sets edge margins, sizes the card from an aspect ratio kept in a field, loads the cover and
 * hides the title. A tap opens the app store for ad stories; for the rest it logs the id and opens
 * the story detail.
 */
package com.syriRa.VCore.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MaterialAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {

    /**
     * Holds height over width, starting at 9/16. All binds share it, and only position 0 can
     * change it, so the first story's size sets the shape for the cards after it.
     */
    private float aspectRatio = 0.5625f;

    public MaterialAdapter(List<Story> data) {
        super(R.layout.item_recycler_home_material, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Story story = getData().get(position);
                if (!TextUtils.isEmpty(story.ad_android)) {

                    JumpUtils.openAppStore(getContext(), story.ad_android);
                } else {

                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Home_Video", story.id);
                    StoryDetailActivity.start(getContext(), story, false, false);
                }
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder helper, Story item) {

        LinearLayout ll = helper.getView(R.id.layout_item);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ll.getLayoutParams();

        int dp_3 = DensityUtils.dp2px(6);
        // The first item gets a 6dp left margin, the last a 6dp right margin and the rest none. A
        // single item takes only the left margin.
        if (helper.getAdapterPosition() == 0) {
            layoutParams.setMargins(dp_3, 0, 0, 0);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            layoutParams.setMargins(0, 0, dp_3, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        CardView cardView = helper.getView(R.id.layout_content);
        android.view.ViewGroup.LayoutParams params = cardView.getLayoutParams();

        if (!TextUtils.isEmpty(item.size) && helper.getAdapterPosition() == 0) {
            // size has the form "width*height", with the * escaped because split takes a regex.
            // For example, "1080*1920" gives 1920 / 1080 = 1.78. A non-numeric part throws
            // NumberFormatException.
            String[] t = item.size.split("\\*");
            if (t.length == 2) {
                int w = Integer.parseInt(t[0]);
                aspectRatio = Integer.parseInt(t[1]) * 1.0f / w;
            }
        }

        // Below 1, the card is 150dp wide, so 0.5625 gives about 84dp high. Otherwise only the
        // height changes, to 97dp times the ratio, so 1.78 gives about 172dp.
        if (aspectRatio < 1) {
            params.width = DensityUtils.dp2px(150);
            params.height = (int) (DensityUtils.dp2px(150) * aspectRatio);
        } else {
            params.height = (int) (DensityUtils.dp2px(97) * aspectRatio);
        }

        ImageView iv = helper.getView(R.id.imageView);
        String image = item.image1;
        // full_cover_image replaces image1 when it is non-empty. GIFs then load as-is, and other
        // images load as a half-screen-width thumbnail.
        if(!TextUtils.isEmpty(item.full_cover_image))
            image = item.full_cover_image;
        if (BitmapUtils.isGifFile(image)) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), image, iv);
        } else {
            String jpegUrl = ImageLoader.getJpgThumbnailUrl(image, ScreenUtils2.getScreenWidth() / 2);

            ImageLoader.loadImageWithBlackPlaceholder(getContext(), jpegUrl, iv);

        }

        helper.setText(R.id.tv_title, item.title);
        helper.setGone(R.id.tv_title, true);//隐藏文案
    }
}

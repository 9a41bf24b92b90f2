/*
 * Binds home tag items into square image cells and routes taps on them. The constructor computes
 * one cell size from the screen width and installs a click listener, and convert applies that size
 * and loads each tag image. A click logs the tag name and id to analytics, then hands the tag to
 * JumpUtils along with a login state; for type "4", ensureLoggedIn runs first to produce that
 * state.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页标签4格
 */
public class HomeTagAdapter extends BaseQuickAdapter<HomeTag, BaseViewHolder> {

    /**
     * Used as the analytics context, the login screen's host and the image-loading context by both
     * the listener and convert.
     */
    private final Activity activity;
    private final int itemSize;

    public HomeTagAdapter(Activity activity) {
        super(R.layout.item_home_tag, null);
        this.activity = activity;
        // Sized so that 4.75 cells span the width left after five 10dp gaps. At 1080px wide with
        // 10dp = 30px, (1080 - 150) / 4.75 = 195.78, which truncates to 195px.
        itemSize = (int) ((ScreenUtils2.getScreenWidth() - DensityUtils.dp2px(10) * 5) * 1.0f / 4.75f);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTag homeTag = getData().get(position);
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeTagIcon", homeTag.name);
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeTagIcon_ID", homeTag.id);
                if("1".equals(homeTag.type)) {
                    // The jump receives the current login state and decides whether the
                    // target needs login. Type "1" passes the tag id; other types pass param.
                    JumpUtils.handleTagJump(activity, UserSession.isLoggedIn(), homeTag.type, homeTag.id, homeTag.ex_info);
                } else {
                    // Type "4" (make the same) needs a login, so there a logged-out user still
                    // gets the login screen.
                    JumpUtils.handleTagJump(activity, "4".equals(homeTag.type) ? ensureLoggedIn() : UserSession.isLoggedIn(), homeTag.type, homeTag.param, homeTag.ex_info);
                }
            }
        });

    }

    /**
     * Starts the login screen and returns false when no user is logged in, and returns true
     * otherwise. Because it is evaluated as an argument, the login screen is started before
     * handleTagJump is called.
     */
    public boolean ensureLoggedIn() {
        if (!UserSession.isLoggedIn()) {
            LoginWayActivity.start(activity,true);
            return false;
        }
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTag item) {

        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        // Width and height both take itemSize, so every cell is square.
        params.width = params.height = itemSize;
        helper.itemView.setLayoutParams(params);

        ImageView ivTag = helper.getView(R.id.iv_banner);

        // img_url2 is used when it is non-empty; otherwise small_cover is used.
        String imgUrl = TextUtils.isEmpty(item.img_url2) ? item.small_cover : item.img_url2;
        // GIFs load from their own URL, while other images go through a thumbnail URL sized to the
        // screen width.
        if (BitmapUtils.isGifFile(imgUrl)) {
            ImageLoader.loadImageWithGrayPlaceholderOption(activity, imgUrl, ivTag, true);
        } else {
            String jpegUrl = ImageLoader.buildPngThumbnailUrl(imgUrl, ScreenUtils2.getScreenWidth());
            ImageLoader.loadImageWithBlackPlaceholder(activity, jpegUrl, ivTag);

        }
    }

}

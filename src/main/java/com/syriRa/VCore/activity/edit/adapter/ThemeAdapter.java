/*
 * Shows text scene themes as preview images in a grid sized for vertical or horizontal layouts. At
 * construction it reads the scene list stored in AppPreferences2 for the chosen orientation and
 * keeps their ids; items whose id is in that set have their mask and progress view hidden, while
 * all others show both. Each preview is loaded with Glide, with a request for a scheme-toggled
 * copy of the URL as its thumbnail.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseQuickAdapter<TextScene, BaseViewHolder> {
    private final boolean vertical;
    private final Context context;

    /**
     * Snapshot taken once in the constructor; it does not follow later changes to the stored
     * scenes.
     */
    ArrayList<String> sceneIds;

    public ThemeAdapter(Context context, boolean vertical) {
        super(R.layout.layout_web_theme, null);
        this.vertical = vertical;
        this.context = context;
        // vertical must be assigned before this call, because loadSceneIds reads it to choose
        // which stored list to use.
        sceneIds = loadSceneIds();
    }

    private ArrayList<String> loadSceneIds() {
        ArrayList<String> sceneIds = new ArrayList<>();
        // A null stored list yields an empty id list, so every item keeps its mask and progress
        // view.
        List<TextScene> web_text_scenes = AppPreferences2.getInstance().getTextScenes(vertical);
        if ( web_text_scenes != null ){
            for ( TextScene textScene : web_text_scenes )
                sceneIds.add( textScene.getId() );
        }

        return sceneIds;
    }

    @Override
    protected void convert(BaseViewHolder helper, TextScene item) {

        View viewImage = helper.getView(R.id.view_image);
        ViewGroup.LayoutParams layoutParams = viewImage.getLayoutParams();
        if (vertical) {
            // Fits three 9:16 items per row: a third of the screen minus 8 dp, times 16/9. E.g.
            // 1080 pixels wide with 8 dp as 24 pixels gives (360 - 24) × 16 / 9 ≈ 597.
            layoutParams.height = (int) (((ScreenUtils2.getScreenWidth() / 3) - DensityUtils.dp2px(8)) * (16.0f / 9.0f));
        } else {
            layoutParams.height = DensityUtils.dp2px(180);
        }
        viewImage.setLayoutParams(layoutParams);

        ImageView img = helper.getView(R.id.iv_image);

        RequestOptions options = new RequestOptions().dontAnimate();

        String url = ImageLoader.toggleScheme( item.getPreview_img() );
        RequestBuilder<Drawable> thumbnail = Glide.with(context).load(url);
        // The main request loads the original URL without animation, while the thumbnail request
        // for the toggled URL can show first.
        RequestBuilder<Drawable> thumbnail2 = Glide.with(context).load( item.getPreview_img() );
        thumbnail2.apply(options);
        thumbnail2.thumbnail(thumbnail);
        thumbnail2.into(img);

        // The mask and the progress view are reset to visible first, because holders are recycled.
        helper.setGone(R.id.iv_image_mask, false);
        helper.setGone(R.id.pb_wait, false);
        if (sceneIds.indexOf(item.getId()) >= 0) {
            helper.setGone(R.id.iv_image_mask, true);
            helper.setGone(R.id.pb_wait, true);
        }
    }
}

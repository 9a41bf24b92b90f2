/*
 * Shows AE material previews in a two-column grid and opens the detail screen on tap. Each click
 * logs analytics and collects the ids of up to 30 neighbouring items, so the detail screen can
 * move between them. The constructor's type is kept by the click listener and passed through
 * unchanged. convert sizes every card from the screen width, gives it column-dependent margins,
 * and loads the preview with a placeholder chosen by whether the URL is a GIF.
 */
package com.syriRa.VCore.activity.make_ae;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.appsflyer.AppsFlyerLib;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

public class AeMaterialAdapter extends BaseQuickAdapter<AEMaterial, BaseViewHolder> {
    public AeMaterialAdapter() {
        // Uses -1 as the type when the caller gives none. The value is passed to AEDetailActivity
        // unchanged.
        this(-1);
    }
    public AeMaterialAdapter(final int type) {
        // Starts with no data. Items arrive later through the base adapter's data methods.
        super(R.layout.item_recycler_ae_list_item, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem may return null for a stale position, and then the click is ignored.
                AEMaterial item = getItem(position);
                if (item != null) {
                    AppsFlyerLib.getInstance().logEvent(getContext(),"click_make",null);
                    if(item.isFreeUse()){
                        // The free and VIP events both use the item's title as their value.
                        MobclickAgent.onEvent(getContext().getApplicationContext(),"Click_AE_Free",item.getTitle());
                    }else{
                        MobclickAgent.onEvent(getContext().getApplicationContext(),"Click_AE_VIP",item.getTitle());
                    }
                    // ids of up to 30 items, starting at most 15 before the clicked one
                    int start = position > 15 ? position - 15 : 0;
                    // With 100 items and a click at position 40, start is 25 and length is min(30,
                    // 75) = 30, so ids 25 to 54 are sent. With 10 items and a click at position 5,
                    // start is 0 and length is 10.
                    int length = getData().size() - start > 30 ? 30 : getData().size() - start;
                    String[] arr = new String[length];
                    for (int i = 0; i < length; i++) {
                        arr[i] = getData().get(i + start).getId();
                    }
                    // The false flag and null argument are passed as they stand. The clicked id is
                    // passed separately from the window of ids.
                    AEDetailActivity.startWithMaterial(getContext(), item.getId(), false, type, null, arr);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, AEMaterial item) {
        ImageView imageView = helper.getView(R.id.imageView);
        CardView layoutContent = helper.getView(R.id.layout_content);
        int padding = DensityUtils.dp2px(14);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
        // Three gaps of padding are taken out of the screen width (left edge, middle, right edge)
        // and the rest is split between two columns. With a 1080 px screen and 42 px padding, the
        // width is (1080 - 126) / 2 = 477.
        layoutParams.width = (ScreenUtils2.getScreenWidth() - 3 * padding) / 2;
        // Keeps a 9:16 portrait card. With integer math, 477 * 16 / 9 = 848.
        layoutParams.height = layoutParams.width * 16 / 9;
        layoutContent.setLayoutParams(layoutParams);

        LinearLayout layoutItem = helper.getView(R.id.layout_item);
        GridLayoutManager.LayoutParams itemLayoutParams = (GridLayoutManager.LayoutParams) layoutItem.getLayoutParams();

        // Even positions are the left column and get the full margin on the outside and half in
        // the middle. Odd positions mirror this, so the two halves add up to the middle gap
        // assumed in the width formula.
        if (helper.getAdapterPosition() % 2 == 0) {
            itemLayoutParams.setMargins(padding, padding, padding / 2, 0);
        } else {
            itemLayoutParams.setMargins(padding / 2, padding, padding, 0);
        }
        // GIF previews get the gray placeholder with the extra true option, and every other
        // preview gets a black placeholder.
        if(BitmapUtils.isGifFile(item.getPre_img_url())){
            ImageLoader.loadImageWithGrayPlaceholderOption(getContext(), item.getPre_img_url(), imageView,true);
        }else{
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img_url(), imageView);
        }


        helper.setText(R.id.tv_title, item.getTitle());
        if(!item.isFreeUse()){
            helper.setText(R.id.tv_tag_name,"VIP");
        }
        helper.setGone(R.id.tv_tag_name,true);

        // Collapses the title view when the title is null or empty, so no blank line takes up
        // space.
        helper.setGone(R.id.tv_title, TextUtils.isEmpty(item.getTitle()));
    }
}

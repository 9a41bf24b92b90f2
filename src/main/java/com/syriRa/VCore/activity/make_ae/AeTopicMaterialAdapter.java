/*
 * Shows topic materials in a two-column grid like the AE material grid, but sends no analytics on
 * click. A tap collects the ids of up to 30 items around the clicked one and opens
 * AEDetailActivity with the constructor's type. convert sizes each card from the screen width,
 * sets column-dependent margins, and picks the placeholder by whether the preview is a GIF.
 */
package com.syriRa.VCore.activity.make_ae;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.AeTopicMaterial;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;

public class AeTopicMaterialAdapter extends BaseQuickAdapter<AeTopicMaterial, BaseViewHolder> {
    /**
     * type has no default here, so every caller must supply it. It is carried into the detail
     * screen unchanged.
     */
    public AeTopicMaterialAdapter(final int type) {
        super(R.layout.item_recycler_ae_list_item, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item, for example from a stale position, makes the click do nothing.
                AeTopicMaterial item = getItem(position);
                if (item != null) {
                    // ids of up to 30 items, starting at most 15 before the clicked one
                    int start = position > 15 ? position - 15 : 0;
                    // With 12 items and a click at position 11, start is 0 and length is 12. With
                    // 60 items and a click at position 50, start is 35 and length is min(30, 25) =
                    // 25.
                    int length = getData().size() - start > 30 ? 30 : getData().size() - start;
                    String[] arr = new String[length];
                    for (int i = 0; i < length; i++) {
                        arr[i] = getData().get(i + start).getId();
                    }
                    AEDetailActivity.startWithMaterial(getContext(), item.getId(), false, type, null, arr);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, AeTopicMaterial item) {
        ImageView imageView = helper.getView(R.id.imageView);
        CardView layoutContent = helper.getView(R.id.layout_content);
        int padding = DensityUtils.dp2px(14);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
        // Removes three padding gaps from the screen width and halves the rest. With a 720 px
        // screen and 28 px padding, the width is (720 - 84) / 2 = 318.
        layoutParams.width = (ScreenUtils2.getScreenWidth() - 3 * padding) / 2;
        // Keeps a 9:16 card. With integer division, 318 * 16 / 9 = 565.
        layoutParams.height = layoutParams.width * 16 / 9;
        layoutContent.setLayoutParams(layoutParams);

        LinearLayout layoutItem = helper.getView(R.id.layout_item);
        GridLayoutManager.LayoutParams itemLayoutParams = (GridLayoutManager.LayoutParams) layoutItem.getLayoutParams();

        // Even positions sit in the left column, with the full margin on the outer edge and half
        // toward the centre. Odd positions mirror this.
        if (helper.getAdapterPosition() % 2 == 0) {
            itemLayoutParams.setMargins(padding, padding, padding / 2, 0);
        } else {
            itemLayoutParams.setMargins(padding / 2, padding, padding, 0);
        }
        // GIF URLs use the gray placeholder with the true option, and others use a black
        // placeholder.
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

        // Hides the title entirely when it is null or empty.
        helper.setGone(R.id.tv_title, TextUtils.isEmpty(item.getTitle()));
    }
}

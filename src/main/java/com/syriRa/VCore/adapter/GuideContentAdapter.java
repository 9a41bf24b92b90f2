/*
 * Binds one tutorial content block, showing either its text or an image. The image is as wide as
 * the screen minus the row's horizontal padding, and its height keeps the block's height-to-width
 * ratio.
 */
package com.syriRa.VCore.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ResponseGuide;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.ScreenUtils2;

public class GuideContentAdapter extends BaseQuickAdapter<ResponseGuide.GuideContent3DMusic, BaseViewHolder> {
    public GuideContentAdapter() {
        super(R.layout.item_3d_music_guide_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseGuide.GuideContent3DMusic item) {

        helper.setText(R.id.text, item.content)
                .setGone(R.id.text, !item.isText())
                .setGone(R.id.image, item.isText());
        ImageView view = helper.getView(R.id.image);
        int parentWidth = ScreenUtils2.getScreenWidth() - helper.itemView.getPaddingLeft()
                - helper.itemView.getPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // For example, a block 400 wide and 300 high in a 1000 pixel area gives 300 / 400 * 1000 =
        // 750.
        params.height = (int) (item.safeFloatHeight() / item.safeFloatWidth() * parentWidth);
        view.setLayoutParams(params);

        // Only image blocks pass their content to the image loader.
        if (!item.isText()) {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.content, view);
        }
    }
}

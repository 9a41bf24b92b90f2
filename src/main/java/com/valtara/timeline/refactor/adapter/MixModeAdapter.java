/*
 * Offers a fixed set of nineteen blend modes and highlights one of them by position. The list is
 * built afresh for each adapter by initMixModeList. Each MixMode pairs an id from 0 to 18 with an
 * icon resource and a display name, and ids follow list order, so a mode's id equals its position.
 * convert shows the name, toggles the selector on the selected position, sets the icon directly,
 * and then has Glide load the same icon with 1 dp rounded corners.
 */
package com.valtara.timeline.refactor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.image.GlideRoundedCornersTransform;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.MixMode;

import java.util.ArrayList;
import java.util.List;

public class MixModeAdapter extends BaseQuickAdapter<MixMode, BaseViewHolder> {

    /**
     * An unset int defaults to 0, so the first mode is highlighted until setPosition is called.
     */
    private int selectedPosition;

    public MixModeAdapter() {
        // The list is handed to the super constructor, so the data is present from construction
        // with no later setNewData.
        super(R.layout.timeline_item_mix_mode, initMixModeList());
    }

    /**
     * This method is static because it runs inside the super(...) argument, before the instance
     * exists, and so it cannot be an instance method.
     */
    private static List<MixMode> initMixModeList() {

        List<MixMode> mixModeList = new ArrayList<>();
        // Keep ids in step with list order. Then position i holds id i, and a position passed to
        // setPosition also names the mode's id.
        mixModeList.add(new MixMode(0, R.mipmap.timeline_blending_normal, "默认"));
        mixModeList.add(new MixMode(1, R.mipmap.timeline_blending_multiply, "正片叠底"));
        mixModeList.add(new MixMode(2, R.mipmap.timeline_blending_subtract, "减去"));
        mixModeList.add(new MixMode(3, R.mipmap.timeline_blending_screen, "滤色"));
        mixModeList.add(new MixMode(4, R.mipmap.timeline_blending_add, "添加"));
        mixModeList.add(new MixMode(5, R.mipmap.timeline_blending_exclusion, "排除"));
        mixModeList.add(new MixMode(6, R.mipmap.timeline_blending_darken, "变暗"));
        mixModeList.add(new MixMode(7, R.mipmap.timeline_blending_burn, "颜色加深"));
        mixModeList.add(new MixMode(8, R.mipmap.timeline_blending_linear_burn, "线性加深"));
        mixModeList.add(new MixMode(9, R.mipmap.timeline_blending_lighten, "变亮"));
        mixModeList.add(new MixMode(10, R.mipmap.timeline_blending_dodge, "颜色减淡"));
        mixModeList.add(new MixMode(11, R.mipmap.timeline_blending_overlay, "叠加"));
        mixModeList.add(new MixMode(12, R.mipmap.timeline_blending_soft_light, "柔光"));
        mixModeList.add(new MixMode(13, R.mipmap.timeline_blending_hard_light, "强光"));
        mixModeList.add(new MixMode(14, R.mipmap.timeline_blending_vivid_light, "亮光"));
        mixModeList.add(new MixMode(15, R.mipmap.timeline_blending_pin_light, "点光"));
        mixModeList.add(new MixMode(16, R.mipmap.timeline_blending_linear_light, "线性光"));
        mixModeList.add(new MixMode(17, R.mipmap.timeline_blending_hard_mix, "实色"));
        mixModeList.add(new MixMode(18, R.mipmap.timeline_blending_difference, "差值"));
        return mixModeList;
    }

    public void setPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MixMode item) {
        // setImageResource shows the plain icon at once. The Glide load below then replaces it
        // with a rounded version of the same resource.
        helper
                .setText(R.id.name, item.name)
                .setVisible(R.id.selector, helper.getAdapterPosition() == selectedPosition)
                .setImageResource(R.id.cover, item.imageId)
        ;

        RequestBuilder<Drawable> thumbnail = Glide.with(getContext())
                .load(item.imageId);
        // The radius is DensityUtils.dp2px(1), so it scales with screen density. For example, it
        // is 3 pixels on a 3x screen.
        thumbnail.apply(new RequestOptions().transform(new GlideRoundedCornersTransform(getContext(),
                DensityUtils.dp2px(1),
                GlideRoundedCornersTransform.CornerType.ALL)));
        thumbnail.into((ImageView) helper.getView(R.id.cover));
    }
}

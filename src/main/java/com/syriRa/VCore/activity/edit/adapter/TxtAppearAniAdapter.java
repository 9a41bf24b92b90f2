/*
 * Offers three preview images for how subtitle text appears and, on tap, writes the matching
 * TxtAppearType id into the ShotTxtAppStyle passed to the constructor, changing that object in
 * place. Positions 0, 1 and 2 map to APPEAR_LR_ONE_BY_ONE, DEFAULT_UNSET and APPEAR_GRADUAL in
 * both the click handler and selectByType, so both must change together with the URL list. The tap
 * path posts no event.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtAppearType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TxtAppearAniAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Starts at 0 so the first preview is highlighted before any tap or selectByType call.
     */
    private int selectedPosition = 0;


    public TxtAppearAniAdapter(ShotTxtAppStyle subtitleStyle) {
        super(R.layout.item_recycler_ani, null);

        List<String> list = new ArrayList<>();
        list.add("https://images.example/gif_v_ani_1.gif");
        list.add("https://images.example/gif_v_ani_2.gif");
        list.add("https://images.example/gif_v_ani_3.gif");
        addData(list);


        setOnItemClickListener((adapter, view, position) -> {
            selectedPosition = position;
            notifyDataSetChanged();

            AVFileEditor.getInstance().getAv().getShotImages();
            // The switch keys on list position, so reordering the URLs changes which appear type
            // each image sets.
            switch (selectedPosition) {
                case 0:
                    subtitleStyle.txtAppearAniType = TxtAppearType.APPEAR_LR_ONE_BY_ONE.typeId;
                    break;
                case 1:
                    subtitleStyle.txtAppearAniType = TxtAppearType.DEFAULT_UNSET.typeId;
                    break;
                case 2:
                    subtitleStyle.txtAppearAniType = TxtAppearType.APPEAR_GRADUAL.typeId;
                    break;
            }
        });

    }

    public void selectByType(String type) {
        // Starts at -1 so a null or unknown id highlights nothing; equals on each typeId returns
        // false for null. E.g. the APPEAR_GRADUAL id ends at 2.
        selectedPosition = -1;
        if (TxtAppearType.APPEAR_LR_ONE_BY_ONE.typeId.equals(type)) {
            selectedPosition = 0;
        } else if (TxtAppearType.DEFAULT_UNSET.typeId.equals(type)) {
            selectedPosition = 1;
        }

        if (TxtAppearType.APPEAR_GRADUAL.typeId.equals(type)) {
            selectedPosition = 2;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView imageView = holder.getView(R.id.imageView);
        // Each row's image is forced to an 80dp square before loading, overriding the size given
        // by the shared item layout.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(80);
        layoutParams.height = DensityUtils.dp2px(80);
        imageView.setLayoutParams(layoutParams);
        ImageLoader.loadImageWithGrayPlaceholder(getContext(), item, imageView);
        if (holder.getAdapterPosition() == selectedPosition) {
            imageView.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            imageView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
    }
}

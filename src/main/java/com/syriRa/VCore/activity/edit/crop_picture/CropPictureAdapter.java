/*
 * Shows each CropPictureItemBean as a list row with its cover image, loaded with a black
 * placeholder, and its name. The row's selected state is shown as a stroke background behind the
 * image.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.CropPictureItemBean;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class CropPictureAdapter extends BaseQuickAdapter<CropPictureItemBean, BaseViewHolder> {
    public CropPictureAdapter(List<CropPictureItemBean> data) {
        super(R.layout.item_crop_picture_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CropPictureItemBean item) {
        ImageView imageView = helper.getView(R.id.iv_crop_picture_item);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(),item.getImage_cover(),imageView);
        helper.setText(R.id.tv_model_name,item.getName());
        if (item.isSelect()){
            helper.setBackgroundResource(R.id.iv_crop_picture_item,R.drawable.bg_audio_voice_stroker);
        }else {
            helper.setBackgroundResource(R.id.iv_crop_picture_item,R.color.transparent);
        }
    }
}

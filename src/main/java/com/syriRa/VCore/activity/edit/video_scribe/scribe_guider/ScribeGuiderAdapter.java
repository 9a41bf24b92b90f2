/*
 * Binds each ScribeGuiderBean into an item_normal_model row: its title as text, its preview image
 * through ImageLoader, and a stroked background on the image while the bean is selected.
 */
package com.syriRa.VCore.activity.edit.video_scribe.scribe_guider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ScribeGuiderBean;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class ScribeGuiderAdapter extends BaseQuickAdapter<ScribeGuiderBean, BaseViewHolder> {

    public ScribeGuiderAdapter(List<ScribeGuiderBean> list) {
        super(R.layout.item_normal_model, list);

    }


    @Override
    protected void convert(BaseViewHolder helper, ScribeGuiderBean item) {
        helper.setText(R.id.tv_model_name, item.getTitle());
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), helper.getView(R.id.iv_crop_picture_item));
         // The else branch resets the background to transparent, because a recycled row may still
         // carry the stroke of an earlier selected bean.
         if(item.isSelect()){
             helper.setBackgroundResource(R.id.iv_crop_picture_item, R.drawable.bg_audio_voice_stroker);
         }else{
             helper.setBackgroundResource(R.id.iv_crop_picture_item, R.color.transparent);
         }
    }
}

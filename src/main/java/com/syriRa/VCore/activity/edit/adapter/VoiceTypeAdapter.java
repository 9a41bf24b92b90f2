/*
 * Binds voice-effect entries into rows that each show an icon and a name. The entry's selected
 * flag sets the text's selected state and puts a stroked background behind the icon; otherwise the
 * background is transparent.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ChangOfVoiceDTO;

import java.util.List;

/**
 * 修改变音的adapter
 */
public class VoiceTypeAdapter extends BaseQuickAdapter<ChangOfVoiceDTO, BaseViewHolder> {

    public VoiceTypeAdapter(List<ChangOfVoiceDTO> list) {
        super(R.layout.item_change_of_voice, list);

    }


    @Override
    protected void convert(BaseViewHolder helper, ChangOfVoiceDTO item) {
        helper.setImageDrawable(R.id.iv_voice_type_icon, item.image_drawable);
        helper.setText(R.id.tv_voice_type_text, item.fxName);
        ((TextView) helper.getView(R.id.tv_voice_type_text)).setSelected(item.selected);
        if (item.selected) {
            helper.setBackgroundResource(R.id.iv_voice_type_icon, R.drawable.bg_audio_voice_stroker);
        } else {
            helper.setBackgroundResource(R.id.iv_voice_type_icon, R.color.transparent);
        }
    }
}

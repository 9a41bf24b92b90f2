/*
 * Binds each VoiceType to a row showing its icon and name, and marks the row whose typeFlag
 * matches the selected type. setSelectedType redraws every row; null leaves no row selected.
 */
package com.syriRa.VCore.activity.edit.change_voice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;

public class VoiceTypeAdapter extends BaseQuickAdapter<VoiceType, BaseViewHolder> {

    private VoiceType selectedType;

    public VoiceTypeAdapter() {
        super(R.layout.item_change_voice_one);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VoiceType item) {
        viewHolder.setImageResource(R.id.iv_icon,item.res);
        viewHolder.setText(R.id.tv_name,item.name);
        // Rows are matched by typeFlag, so any constant with the same flag counts as selected.
        viewHolder.itemView.setSelected(selectedType!=null && selectedType.typeFlag.equals(item.typeFlag));
    }

    public void setSelectedType(VoiceType selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }
}

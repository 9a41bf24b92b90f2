/*
 * Shows the voice roles as a row of icon and name, marking the chosen one through the selected
 * state of both views.
 */
package com.valtara.timeline.refactor.dialog.parse_sound;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.VoiceRole;

public class ParseSoundHumanAdapter extends BaseQuickAdapter<VoiceRole,BaseViewHolder> {
    /**
     * -1 means no voice has been chosen yet, which makes confirm emit nothing.
     */
    private int selectIndex=-1;

    public ParseSoundHumanAdapter() {
        super(R.layout.timeline_item_parse_sound_human,null);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Rebinds every row so that both the old and the new selection redraw.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceRole item) {
        final ImageView ivHuman=helper.itemView.findViewById(R.id.iv_human);
        final TextView tvName=helper.itemView.findViewById(R.id.tv_name);
        Glide.with(getContext()).load(item.getIcon_url())
                .into(ivHuman);
        tvName.setText(item.getName());
        // The layout position is compared with the index, so only that row renders as selected.
        ivHuman.setSelected(helper.getLayoutPosition() == selectIndex);
        tvName.setSelected(helper.getLayoutPosition() == selectIndex);
    }
}
